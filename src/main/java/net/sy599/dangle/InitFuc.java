/*
 * The init function creates the Dorrevik singleton with the activity and the values passed to
 * getInstance. It also asks the SDK to show its icon after login; the other functions reach this
 * same instance through getInstance().
 */
package net.sy599.dangle;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorrevik.Dorrevik;

/**
 * 初始化
 * 
 */
public class InitFuc implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Log.d("11", "初始化开始");
		Dorrevik.getInstance(context.getActivity(), "YOUR_MERCHANT_ID", "YOUR_APP_ID", "1",
				"YOUR_APP_KEY").showDorrevikIconAfterLogined(true);// 登录后显示图标
		Log.d("11", "初始化结束");
		return null;
	}

}
