// Stand-in for Flutter's method result: success, error, not implemented.
package K0;

public interface k_2 {
    void d(Object result);

    void a(String code, String message, Object details);

    void b();
}
