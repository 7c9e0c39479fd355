// Stand-in for Flutter's method call: method name f, arguments g.
package o1;

import java.util.Map;

public final class m_2 {
    public final String f;
    public final Object g;

    public m_2(String method, Object arguments) {
        this.f = method;
        this.g = arguments;
    }

    // One argument of a Map, else null.
    public final Object c(String key) {
        return g instanceof Map ? ((Map<?, ?>) g).get(key) : null;
    }
}
