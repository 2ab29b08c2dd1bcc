package com.sy599.appPatch.ane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import net.sy599.xsanguo.entry.SanGuoEntry;

public class CheckUpdateFunction implements FREFunction {

	@Override
	public FREObject call(FREContext arg0, FREObject[] arg1) {
		try {
			// The static fields are set before the SanGuoEntry is built, so doUpdate sees this
			// call's values.
			SanGuoEntry.platformVersion = arg1[0].getAsInt();
			SanGuoEntry.commonVersion = arg1[1].getAsInt();
			SanGuoEntry.addressPlatform = arg1[2].getAsString();
			SanGuoEntry.addressCommon = arg1[3].getAsString();
			SanGuoEntry.dataFordor = arg1[4].getAsString();
			SanGuoEntry.if30MPatch = arg1[5].getAsBool();
			new SanGuoEntry(arg0.getActivity(),new SanGuoEntry.OnUpdateFinishListener() {
				
				@Override
				public void onUpdateFinished(String datafordor) {
					MyANEExtension.dispatchCheckUpdateCompleteEvent(datafordor);
				}
			}).doUpdate();
		} catch (Exception e) {
			Log.i("CheckUpdateFunction", "Error:"+e.getMessage());
		}
		return null;
	}

}
