/*
 * The logout function asks Dorrevik to log out and returns at once. Only success reaches
 * ActionScript, as a logout status event. Both failure callbacks just log, and onLogoutError also
 * shows a toast, so ActionScript receives no event when logout fails.
 */
package net.sy599.dangle;

import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;

/** 注销 **/
public class LogoutFuc implements FREFunction {

	@Override

	public FREObject call(final FREContext context, FREObject[] args) {
		Log.d("11", "注销登录开始");
		Dorrevik.getInstance().logout(context.getActivity(),
				new CallbackListener() {

					@Override
					public void onLogoutSuccess() {
						context.dispatchStatusEventAsync("logout", "注销登录");
					}

					@Override
					public void onLogoutError(DorrevikError error) {
						int errCode = error.getMErrorCode();
						String errMsg = error.getMErrorMessage();
						Toast.makeText(context.getActivity(), "登出失败",
								Toast.LENGTH_LONG).show();
						Log.d("test", "登出失败 == " + errMsg + ", errorCode == "
								+ errCode);
					}

					@Override
					public void onError(Error error) {
						Log.d("test", "登出失败 == " + error.getMessage());
					}
				});
		Log.d("11", "注销登录结束");
		return null;
	}

}
