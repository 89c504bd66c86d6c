package unnamed;

/**
 * Runnable that passes one recorder status to the recognizer's listener; every code except 4 is
 * reported as a state change.
 */
final class RecorderStateTask
    implements Runnable
{
	private int errorCode;
	private SRWebSocketRecognizer.RecorderCallback owner;

	RecorderStateTask(SRWebSocketRecognizer.RecorderCallback callback, int code)
    {
        owner = callback;
        errorCode = code;
    }

	@Override
	public final void run()
    {
		// code 4 signals a recorder failure
		if (errorCode == 4)
		{
			// The error message is handed over before the listener hears of the error.
			com.nuance.nmdp.speechkit.recognitionresult.b.c(owner.this$0, "Recorder error");
			SRWebSocketRecognizer.access$2600(owner.this$0).onRecorderError();
		}
		else
		{
			SRWebSocketRecognizer.access$2600(owner.this$0).onRecorderStateChanged();
		}
    }
}
