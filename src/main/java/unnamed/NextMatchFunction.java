/*
 * A singleton step that casts the previous item to RegexMatch and asks it for the following match.
 */
package unnamed;

public final class NextMatchFunction {
    public static final NextMatchFunction INSTANCE = new NextMatchFunction();

    public Object apply(Object previous) {
        return ((RegexMatch) previous).next();
    }
}
