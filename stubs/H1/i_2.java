// Stand-in for Kotlin's intrinsics: null-safe equality and the null check.
package H1;

import java.util.Objects;

public final class i_2 {
    public static boolean a(Object x, Object y) {
        return Objects.equals(x, y);
    }

    public static void b(Object x) {
        Objects.requireNonNull(x);
    }
}
