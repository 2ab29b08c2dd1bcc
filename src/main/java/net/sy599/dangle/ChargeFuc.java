/*
 * Handles the charge call from ActionScript. It keeps the context, the order id (args[0]) and the
 * attach value (args[1]) in public static fields, then starts MineChargeActivity. The Intent
 * carries no extras; the values are left only in these fields.
 */
package net.sy599.dangle;

import android.content.Intent;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import net.sy599.mine.MineChargeActivity;

/**
 * 充值
 *
 */
public class ChargeFuc implements FREFunction {
	public static FREContext context;
	public static String orderId;
	public static String attach;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		ChargeFuc.context = context;
		Log.d("11", "充值开始");
		try
		{
			// Fewer than two args throws here; the catch logs it, and no activity is started.
			orderId = args[0].getAsString();
			attach = args[1].getAsString();
			
			Intent in = new Intent(context.getActivity(),MineChargeActivity.class);
			context.getActivity().startActivity(in);
			Log.d("11", "充值结束");
		}
		catch (Exception ex)
		{
			Log.d("1111111111", "出错了");
			ex.printStackTrace();
		}

		return null;
	}

}
