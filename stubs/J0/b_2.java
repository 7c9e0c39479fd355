// Stand-in for Play services' task completion listener.
package J0;

public interface b_2 {
    void a(k_2 task);
}
