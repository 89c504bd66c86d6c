/*
 * Checks how RecorderCallback delivers statuses. Status 1 reaches onRecorderStateChanged with
 * nothing logged, and status 4 reaches onRecorderError only after "Recorder error" has been logged
 * under the recognizer's tag.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecorderStateTaskTest {

    @Test
    public void recorderStatusReachesListener() {
        List<String> heard = new ArrayList<>();
        SRWebSocketRecognizer recognizer = new SRWebSocketRecognizer(new SRWebSocketRecognizer.Listener() {
            @Override
            public void onRecorderStateChanged() {
                heard.add("state");
            }

            @Override
            public void onRecorderError() {
                // Reading the log inside the callback proves the log line was written before the
                // listener was called.
                heard.add("error after " + ShadowLog.getLogsForTag("SRWebSocketRecognizer").get(0).msg);
            }
        });
        SRWebSocketRecognizer.RecorderCallback callback = new SRWebSocketRecognizer.RecorderCallback(recognizer);

        callback.onRecorderStatus(1);
        assertEquals(0, ShadowLog.getLogsForTag("SRWebSocketRecognizer").size());
        callback.onRecorderStatus(4);
        // The order matters: the state change comes first and the error second.
        assertEquals(List.of("state", "error after Recorder error"), heard);
    }
}
