/*
 * Tests for a substring by trying every start offset, optionally ignoring case. An empty word
 * matches at offset zero, even in empty text.
 */
package unnamed;

public final class TextSearch {
    public static boolean contains(String text, String word, boolean ignoreCase) {
        for (int i = 0; i + word.length() <= text.length(); i++) {
            if (text.regionMatches(ignoreCase, i, word, 0, word.length())) {
                return true;
            }
        }
        return false;
    }
}
