/*
 * Returns the launching intent's "startupFlag" string extra to AIR as an FREObject.
 */
package com.sy599.appPatch.ane;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class InitFunction  implements FREFunction{
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject retFRE = null;
		try {
			 Intent intent = context.getActivity().getIntent();
			 String startupFlag = intent.getStringExtra("startupFlag");
			 retFRE = FREObject.newObject(startupFlag);
		} catch (Exception e) {
			// If reading the intent or building the FREObject throws, the error is logged and null
			// is returned.
			Log.i("InitFunction", "Error:"+e.getMessage());
		}
		return retFRE;
	}
}
