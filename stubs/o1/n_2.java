// Stand-in for Flutter's method call handler.
package o1;

public interface n_2 {
    void c(m_2 call, K0.k_2 reply);
}
