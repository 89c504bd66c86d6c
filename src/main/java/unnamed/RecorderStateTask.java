/*
 * Runnable that relays a recorder status code to the owning recognizer's listener, reporting an
 * error for code 4 and a state change for every other code.
 */
package unnamed;

final class RecorderStateTask
    implements Runnable
{
	private int statusCode;
	private SRWebSocketRecognizer.RecorderCallback owner;

	RecorderStateTask(SRWebSocketRecognizer.RecorderCallback callback, int code)
    {
        owner = callback;
        statusCode = code;
    }

	@Override
	public final void run()
    {
		// code 4 signals a recorder failure
		if (statusCode == 4)
		{
			com.nuance.nmdp.speechkit.recognitionresult.b.c(owner.recognizer, "Recorder error");
			SRWebSocketRecognizer.getListener(owner.recognizer).onRecorderError();
		}
		else
		{
			// Any code other than 4, unrecognised ones included, ends up here.
			SRWebSocketRecognizer.getListener(owner.recognizer).onRecorderStateChanged();
		}
    }
}
