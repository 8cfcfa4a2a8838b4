/*
 * Queues timeout messages that carry an object id and a function id, and on delivery passes both
 * ids to native code. init() must run before registerCallback, because the messages go through the
 * shared handler it creates.
 */
package com.adobe.flashplayer;

import android.os.Handler;
import android.os.Message;

public class TimeoutHandler extends Handler {

	private static TimeoutHandler mHandler = null;
	public final static int TIME_OUT_MSG_ID = 1119;
	
	public static void init() {
		if(mHandler == null) {
			mHandler = new TimeoutHandler();
		}
	}

	public static void registerCallback(int delayInMs, int objectId, int fnId) {
		Message msg = Message.obtain();
		msg.what = TIME_OUT_MSG_ID;
		msg.arg1 = objectId;
		msg.arg2 = fnId;
		// A delay of zero or less queues the message for immediate delivery.
		if(delayInMs > 0) {
			mHandler.sendMessageDelayed(msg, delayInMs);
		}
		else{
			mHandler.sendMessage(msg);
		}
	}
	
    native public void callTimeoutFunction(int objectId, int fnId);

    @Override
	public void handleMessage(Message msg) {
		// Messages with any other what value are ignored.
		switch( msg.what) {
			case TIME_OUT_MSG_ID:
			{
				callTimeoutFunction(msg.arg1, msg.arg2);
			}
			break;
		}
	}

}
