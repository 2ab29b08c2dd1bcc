/*
 * The showToolBar function calls resume on the Dorrevik singleton with the current activity,
 * undoing hideToolBar's pause, and returns null.
 */
package net.sy599.dangle;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorrevik.Dorrevik;

public class ShowToolBarFuc implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("11", "show");
		Dorrevik.getInstance().resume(context.getActivity());
		return null;
	}

}
