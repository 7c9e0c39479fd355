// Stand-in for Flutter's key-event response.
package e1;

public interface v_2 {
    void a(boolean handled);
}
