/*
 * Holds the task whose result starts a MatchIterator's chain of matches.
 */
package unnamed;

public final class MatchSequence {
    public final BackgroundTask first;

    public MatchSequence(BackgroundTask first) {
        this.first = first;
    }
}
