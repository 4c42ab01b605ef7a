/*
 * A single call that produces an Object result; TaskRunnable invokes it and posts the value to the
 * UI thread.
 */
package unnamed;

public interface BackgroundTask {
    Object invoke();
}
