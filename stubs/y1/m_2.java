// Stand-in for Kotlin's empty map.
package y1;

import java.util.Collections;
import java.util.Map;

public final class m_2 {
    public static final Map<Object, Object> e = Collections.emptyMap();
}
