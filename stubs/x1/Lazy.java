// Stand-in for Kotlin's lazy value: a() makes it on first use and keeps it.
package x1;

import java.util.function.Supplier;

public final class Lazy<T> {
    private Supplier<T> initializer;
    private T value;

    public Lazy(Supplier<T> initializer) {
        this.initializer = initializer;
    }

    public T a() {
        if (initializer != null) {
            value = initializer.get();
            initializer = null;
        }
        return value;
    }
}
