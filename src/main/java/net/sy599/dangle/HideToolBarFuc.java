/*
 * The hideToolBar function calls pause on the Dorrevik singleton and returns null, so init must
 * have run first.
 */
package net.sy599.dangle;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorrevik.Dorrevik;

public class HideToolBarFuc implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("11", "hide");
		Dorrevik.getInstance().pause();
		return null;
	}

}
