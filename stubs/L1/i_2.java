// Stand-in for Kotlin's string helpers: E(s, prefix) starts-with.
package L1;

public final class i_2 {
    public static boolean E(String s, String prefix) {
        return s.startsWith(prefix);
    }
}
