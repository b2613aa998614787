/*
 * Finishes a driver stop in two hops. Step 0 runs off the main thread, waits up to 3 seconds for
 * the service's poll executor to terminate, and then posts a step-1 copy of itself to the
 * activity's handler, where result receives true.
 */
package notification;

import al.livetaxi24.app.DriverOnlineService;
import al.livetaxi24.app.MainActivity;

import i5.k_2;

import java.util.concurrent.TimeUnit;

/**
 * index selects the step: 0 waits on its own thread for the service's in-flight poll, then hands
 * the reply to the main thread; any other value answers true there.
 */
public final class ServiceStopTask implements Runnable {
    public final int index;
    public final DriverOnlineService service;
    public final MainActivity activity;
    public final k_2 result;

    public ServiceStopTask(DriverOnlineService service, MainActivity activity, k_2 result, int index) {
        this.index = index;
        this.service = service;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                // With no service running, the wait is skipped and the answer is posted at once.
                if (service != null) {
                    try {
                        // The result of the wait is ignored, so a poll still running after 3 s
                        // does not hold back the answer.
                        service.executor.awaitTermination(3, TimeUnit.SECONDS);
                    } catch (InterruptedException exception) {
                        // Restores the interrupt flag and still goes on to post the answer.
                        Thread.currentThread().interrupt();
                    }
                }
                // Posted rather than called, so result.c runs on the handler's thread and not on
                // this waiting one.
                activity.handler.post(new ServiceStopTask(service, activity, result, 1));
                return;
            default:
                result.c(Boolean.TRUE);
        }
    }
}
