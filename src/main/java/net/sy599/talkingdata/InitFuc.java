/*
 * Initializes TCAgent with the calling context's activity and then turns on its reporting of
 * uncaught exceptions. It logs before and after these steps and returns null.
 */
package net.sy599.talkingdata;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tendcloud.tenddata.TCAgent;

public class InitFuc implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("11", "tolkingdata init开始");
    		TCAgent.init(context.getActivity());
        	TCAgent.setReportUncaughtExceptions(true);
        Log.d("11", "tolkingdata init结束");
		return null;
	}

}
