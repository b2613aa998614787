// Stand-in for Flutter's Android embedding (the reply to a method call); not Flutter's code.
package i5;

public interface k_2 {
    /** The method is not implemented. */
    void a();

    void b(String code, String message, Object details);

    void c(Object value);
}
