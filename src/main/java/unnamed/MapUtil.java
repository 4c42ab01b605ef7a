/*
 * Builds an insertion-ordered map from pairs. A later pair with the same first value replaces the
 * earlier value but keeps the original position.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtil {
    public static Map<Object, Object> mapOf(ValuePair... pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (ValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
