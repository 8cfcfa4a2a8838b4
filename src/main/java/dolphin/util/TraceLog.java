/*
 * Times a labeled operation in wall-clock milliseconds: start() records the current time and logs
 * a start line, and end() logs and returns the time elapsed since then.
 */
package dolphin.util;

public class TraceLog {
	private final long mStart;
	private final String mMessage;
	
	private static final String TAG = "TraceLog";
	
	TraceLog(String msg) {
		mMessage = msg;
		mStart = System.currentTimeMillis();
		
		CLog.d("Network", mMessage + " started.");
		Log.d(TAG, mMessage + " started.");
	}
	
	public long end() {
		long dtime = System.currentTimeMillis() - mStart;
		CLog.d("Network", mMessage + " takes " + dtime + " ms.");
		Log.d(TAG, mMessage + " takes " + dtime + " ms.");
		return dtime;
	}
	
	public static TraceLog start(String message) {
		return new TraceLog(message);
	}
}
