// Stand-in for the UI framework's method channel between the Dart side and this Android code.
package unnamed;

public class CodeChannel {
    public interface Handler {
        void onCall(String method, Object arguments, ResultCallback callback);
    }

    public Handler handler;
    public Handler listener;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void invoke(String method, Object arguments, ResultCallback callback) {
        // This stub passes the call only to the listener, while a real channel sends it to the
        // Dart side.
        if (listener != null) {
            listener.onCall(method, arguments, callback);
        }
    }
}
