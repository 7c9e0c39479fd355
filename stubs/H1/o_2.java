// Stand-in for Kotlin's mutable float box.
package H1;

public final class o_2 {
    public float e;
}
