// Stand-in for Flutter's method channel: hands a call from the Dart side (here the start and
// the tests) to the handler that the activity set on it.
package o1;

public final class MethodChannel {
    private n_2 handler;

    public void setMethodCallHandler(n_2 handler) {
        this.handler = handler;
    }

    public void invokeFromDart(String method, Object arguments, K0.k_2 reply) {
        handler.c(new m_2(method, arguments), reply);
    }
}
