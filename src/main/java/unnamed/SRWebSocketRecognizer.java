package unnamed;

/**
 * Recognizer whose recorder reports its status through a RecorderCallback; each status reaches
 * the listener by a RecorderStateTask.
 */
public class SRWebSocketRecognizer {

    public interface Listener {
        void onRecorderStateChanged();

        void onRecorderError();
    }

    private final Listener listener;

    public SRWebSocketRecognizer(Listener listener) {
        this.listener = listener;
    }

    /**
     * Package-level access to the private listener, for classes in this package such as
     * RecorderStateTask.
     */
    static Listener getListener(SRWebSocketRecognizer recognizer) {
        return recognizer.listener;
    }

    public static class RecorderCallback {
        final SRWebSocketRecognizer recognizer;

        public RecorderCallback(SRWebSocketRecognizer recognizer) {
            this.recognizer = recognizer;
        }

        /** Passes the recorder's status code to the listener; code 4 is a recorder error. */
        public void onRecorderStatus(int code) {
            // A new task for each status code, run as soon as it is made.
            new RecorderStateTask(this, code).run();
        }
    }
}
