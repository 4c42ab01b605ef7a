/*
 * Pairs a matcher that has found a hit with its input, so that the next hit can be searched for
 * after this one ends.
 */
package unnamed;

import java.util.regex.Matcher;

public final class RegexMatch {
    public final Matcher matcher;
    public final CharSequence input;

    public RegexMatch(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }

    public RegexMatch next() {
        // A fresh matcher leaves this match's state unchanged, and find(end) resets it and starts
        // the search at that index.
        Matcher after = matcher.pattern().matcher(input);
        return after.find(matcher.end()) ? new RegexMatch(after, input) : null;
    }
}
