// Stand-in for Kotlin's mutable int box.
package H1;

public final class p_2 {
    public int e;
}
