/*
 * A background task that finds the first four-to-six-digit run in the input and yields a
 * RegexMatch for it, or null when there is none.
 */
package unnamed;

import java.util.regex.Matcher;

public final class IndexedLambda implements BackgroundTask {
    private final CodeRegex regex;
    private final CharSequence input;

    public IndexedLambda(int index, CodeRegex regex, CharSequence input) {
        this.regex = regex;
        this.input = input;
    }

    @Override
    public Object invoke() {
        Matcher matcher = regex.pattern.matcher(input);
        // The RegexMatch keeps the matcher, so a caller can read this hit and continue searching
        // after its end.
        return matcher.find() ? new RegexMatch(matcher, input) : null;
    }
}
