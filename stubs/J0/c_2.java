// Stand-in for Play services' task failure listener.
package J0;

public interface c_2 {
    void b(Exception exception);
}
