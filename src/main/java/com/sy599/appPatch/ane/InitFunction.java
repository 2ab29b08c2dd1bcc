package com.sy599.appPatch.ane;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class InitFunction  implements FREFunction{
	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		FREObject retFRE = null;
		try {
			 String startupFlag = null;
			 Intent intent = arg0.getActivity().getIntent();
			 startupFlag = intent.getStringExtra("startupFlag");
			 retFRE = FREObject.newObject(startupFlag);
		} catch (Exception e) {
			Log.i("InitFunction", "Error:"+e.getMessage());
		}
		return retFRE;
	}
}
