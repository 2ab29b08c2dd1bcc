package net.sy599.dangle;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorrevik.Dorrevik;

/**
 * 退出游戏
 *
 */
public class ExitFuc implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("11", "exit开始");
		// Releases the Dorrevik SDK; getInstance() with no arguments assumes init was called
		// before.
		Dorrevik.getInstance().destroy();
		Log.d("11", "exit结束");
		return null;
	}

}
