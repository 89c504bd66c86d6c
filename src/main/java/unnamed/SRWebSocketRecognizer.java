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

    static Listener access$2600(SRWebSocketRecognizer recognizer) {
        return recognizer.listener;
    }

    public static class RecorderCallback {
        final SRWebSocketRecognizer this$0;

        public RecorderCallback(SRWebSocketRecognizer recognizer) {
            this$0 = recognizer;
        }

        /** Passes the recorder's status code to the listener; code 4 is a recorder error. */
        public void onRecorderStatus(int code) {
            new RecorderStateTask(this, code).run();
        }
    }
}
