/*
 * Delegates the membership test to the collection's own contains method.
 */
package unnamed;

import java.util.Collection;

public final class CollectionUtil {
    public static boolean contains(Collection<?> collection, Object element) {
        return collection.contains(element);
    }
}
