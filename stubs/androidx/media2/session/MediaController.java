// Stand-in for androidx media2's MediaController: the controller-callback runnable role and the
// notice it hands a callback.
package androidx.media2.session;

public class MediaController {
    public interface ControllerCallbackRunnable {
        void run(ControllerCallback callback);
    }

    public abstract static class ControllerCallback {
        public void onDisconnected(MediaController controller) {
        }
    }

    /** Tells the callback that this controller is disconnected. */
    public static void a(MediaController controller, ControllerCallback callback) {
        callback.onDisconnected(controller);
    }
}
