/*
 * The login function opens the Dorrevik login dialog and returns at once. The outcome reaches
 * ActionScript later as status events on the same context: login_success on success, and
 * login_cancel from both error callbacks.
 */
package net.sy599.dangle;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;
import com.dorrevik.DorrevikError;

/**
 * 登陆
 * 
 */
public class LoginFuc implements FREFunction {

	@Override
	public FREObject call(final FREContext context, FREObject[] args) {
		Log.d("11", "登陆开始");

		Dorrevik.getInstance().openLoginDialog(context.getActivity(),
				new CallbackListener() {

					@Override
					public void onLoginSuccess(Bundle values) {
						Log.d("11", "登陆成功");
						// 获取参数
						String userId = values.getString("dj_mid");
						values.getString("dj_username");
						values.getString("dj_nickname");
						String sessionId = values.getString("dj_token");
						Toast.makeText(context.getActivity(), "登录成功",
								Toast.LENGTH_LONG).show();
						// The level string sent next is UID==<dj_mid>&SESSIONID==<dj_token>. For
						// example, mid 123 and token abc give UID==123&SESSIONID==abc, and a
						// missing key is written as null.
						Log.d("test", "UID == " + userId);
						// 返回值给AS
						context.dispatchStatusEventAsync(
								"login_success",
								"UID==" + userId + "&" + "SESSIONID=="
										+ sessionId);
					}

					@Override
					public void onLoginError(DorrevikError error) {
						int errCode = error.getMErrorCode();
						String errMsg = error.getMErrorMessage();
						Log.d("11", "登陆失败:" + errMsg + "==code:" + errCode);
						Toast.makeText(context.getActivity(), "用户登陆失败",
								Toast.LENGTH_LONG).show();
						// A login error sends the same login_cancel event as onError, so
						// ActionScript cannot tell a failure from a cancel.
						context.dispatchStatusEventAsync("login_cancel", "取消");
					}

					@Override
					public void onError(Error error) {
						String errMsg = error.getMessage();
						Log.d("11", "登陆失败:" + errMsg);
						context.dispatchStatusEventAsync("login_cancel", "取消");
					}
				});
		Log.d("11", "登陆结束");
		return null;
	}

}
