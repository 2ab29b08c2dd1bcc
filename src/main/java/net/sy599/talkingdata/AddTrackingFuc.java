/*
 * Logs an analytics event through TCAgent, using the first argument's string as the event id and a
 * fixed label. Any exception, including a missing argument, is ignored and null is returned.
 */
package net.sy599.talkingdata;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tendcloud.tenddata.TCAgent;

public class AddTrackingFuc  implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("11", "tolkingdata tracking开始");
		try {
			String eventId = args[0].getAsString();
			TCAgent.onEvent(context.getActivity(), eventId,"触发事件标签");
		} catch (Exception e) {
		}
		
		Log.d("11", "tolkingdata tracking结束");
		return null;
	}

}
