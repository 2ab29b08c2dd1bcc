/*
 * Vibrates the device for the number of milliseconds given as the first AIR argument, using the
 * application's vibrator service. Errors are logged, and null is returned.
 */
package com.sy599.appPatch.ane;

import android.app.Service;
import android.os.Vibrator;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class VibrationFunction implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			 int time = args[0].getAsInt();
			 Vibrator vb = (Vibrator)context.getActivity().getApplication().getSystemService(Service.VIBRATOR_SERVICE);
			 vb.vibrate(time);
		} catch (Exception e) {
			 Log.i("VibrationFunction", "Error:"+e.getMessage());
		}
		return null;
	}
}
