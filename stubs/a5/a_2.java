// Stand-in for Flutter's Android embedding (a method call from Dart); not Flutter's code.
package a5;

import java.util.Map;

public final class a_2 {
    /** The method name. */
    public final String k;
    private final Map<String, Object> arguments;

    public a_2(String method, Map<String, Object> arguments) {
        this.k = method;
        this.arguments = arguments;
    }

    /** One argument, or null when it is absent. */
    public Object B(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
