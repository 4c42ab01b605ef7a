/*
 * Holds a pattern that matches a run of four to six digits with no digit directly before or after
 * it.
 */
package unnamed;

import java.util.regex.Pattern;

public final class CodeRegex {
    public final Pattern pattern = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
}
