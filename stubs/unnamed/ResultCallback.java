// Stand-in for the UI framework's reply to one method-channel call.
package unnamed;

public interface ResultCallback {
    void complete(Object value);
}
