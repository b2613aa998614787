package notification;

/** Carries the HTTP status code of a failed server request. */
public final class HttpStatusException extends Exception {
    /**
     * DriverJobPoller stops the service on 401 or 403 and tolerates other codes.
     */
    public final int statusCode;

    public HttpStatusException(int i) {
        this.statusCode = i;
    }
}
