/*
 * Walks a chain of regex matches. The constructor runs the sequence's first task right away, and
 * each call to next returns the held match and fetches the one after it.
 */
package unnamed;

import java.util.Iterator;

public final class MatchIterator implements Iterator<Object> {
    private Object next;

    public MatchIterator(MatchSequence sequence) {
        next = sequence.first.invoke();
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public Object next() {
        Object value = next;
        next = NextMatchFunction.INSTANCE.apply(value);
        return value;
    }
}
