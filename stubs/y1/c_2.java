// Stand-in for Kotlin's array-to-list helper.
package y1;

import java.util.Arrays;
import java.util.List;

public final class c_2 {
    @SafeVarargs
    public static <T> List<T> A(T... array) {
        return Arrays.asList(array);
    }
}
