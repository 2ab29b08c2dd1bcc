/*
 * Starts a level patch through SanGuoEntry for the current activity and returns null at once. When
 * SanGuoEntry reports that it has finished, the data folder path is forwarded to AIR as a
 * checkUpdateComplete status event through MyANEExtension.
 */
package com.sy599.appPatch.ane;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import net.sy599.xsanguo.entry.SanGuoEntry;

public class CheckLevelPatchFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			new SanGuoEntry(context.getActivity(),new SanGuoEntry.OnUpdateFinishListener() {
				
				@Override
				public void onUpdateFinished(String datafordor) {
					MyANEExtension.dispatchCheckUpdateCompleteEvent(datafordor);
				}
			}).doLevelPatch();
		} catch (Exception e) {
			Log.i("CheckLevelPatchFunction", "Error:"+e.getMessage());
		}
		return null;
	}

}
