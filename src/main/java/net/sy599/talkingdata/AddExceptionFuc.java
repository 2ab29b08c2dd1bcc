/*
 * Reports a message to TCAgent as an error. The first argument's string is wrapped in a thrown
 * RuntimeException, which is caught and passed to onError with the activity.
 */
package net.sy599.talkingdata;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tendcloud.tenddata.TCAgent;

public class AddExceptionFuc implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("11", "tolkingdata exception开始");
		try {
			// A missing or null first argument also throws, and that exception is reported
			// instead.
			throw new RuntimeException(args[0].getAsString());
		} catch (Exception e) {
			TCAgent.onError(context.getActivity(), e);
			Log.d("11", "tolkingdata exception结束");
			return null;
		}
	}

}
