// Stand-in for Flutter's binary message reply.
package o1;

public interface c_2 {
    void x(Object message);
}
