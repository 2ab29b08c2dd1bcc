/*
 * Copies six AIR arguments into SanGuoEntry's static settings, then runs doUpdate. The finished
 * data folder is reported through MyANEExtension's checkUpdateComplete event, in the same way as
 * the level patch call.
 */
package com.sy599.appPatch.ane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import net.sy599.xsanguo.entry.SanGuoEntry;

public class CheckUpdateFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		// Arguments are read by position: two ints, three strings and one boolean. Fewer than six
		// arguments, or a wrong type, throws and is logged, and the update is skipped, but any
		// fields already assigned keep their new values.
		try {
			SanGuoEntry.platformVersion = args[0].getAsInt();
			SanGuoEntry.commonVersion = args[1].getAsInt();
			SanGuoEntry.addressPlatform = args[2].getAsString();
			SanGuoEntry.addressCommon = args[3].getAsString();
			SanGuoEntry.dataFordor = args[4].getAsString();
			SanGuoEntry.if30MPatch = args[5].getAsBool();
			new SanGuoEntry(context.getActivity(),new SanGuoEntry.OnUpdateFinishListener() {
				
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
