/*
 * Wraps the array as a fixed-size List view backed by that array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class ArrayUtil {
    public static <T> List<T> listOf(T[] array) {
        return Arrays.asList(array);
    }
}
