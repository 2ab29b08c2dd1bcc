/*
 * Receives the reply to a password-reset request and applies it to the ResetPasswordPage it holds.
 * A reply counts as failure when it has any message or a positive code. Otherwise the new password
 * goes into the page's account object, its fields and the local store. Every path first dismisses
 * the progress indicator and ends with onRequestFinished.
 */
package com.dorrevik.ui.login;

import android.text.TextUtils;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.db.LocalDataStore;
import com.dorrevik.to.ResTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

final class ResetPasswordCallback implements DataCallback
{
	private final String newPassword;
	final ResetPasswordPage host;
	
	ResetPasswordCallback(ResetPasswordPage resetPasswordPage, String newPwd)
	{
		host = resetPasswordPage;
		newPassword = newPwd;
	}
	
    /**
     * 修改密码返回结果
     * 
     * @param result
     */
    private void handleResetResult(ResTO result)
    {
    	host.dismissProgress();
        // A non-null but empty message still counts as failure and falls to the generic failure
        // text below. Only a null message with code 0 or less is a success.
        if (result.message != null || result.code > 0)
        {
            if (!TextUtils.isEmpty(result.message))
            {
                Util.showToastLong(host.context, result.message);
            }
            else
            {
            	host.showFailure(host.context.getString(R.string.dcn_resetting_failed));
            }
        }
        else
        {
            Util.showToast(host.context, host.context.getString(R.string.dcn_resetting_success));
            host.showPanel(host.accountPanel);
            host.usernameView.setText(host.account.username);
            // Both the field and the account object take the new password, and the stored copy for
            // the same userId is updated below.
            host.passwordView.setText(newPassword);
            host.account.password = newPassword;
            if (!TextUtils.isEmpty(host.account.phone))
            {
                host.phoneView.setText(host.account.phone);
            }
            else
            {
                host.phoneView.setText(host.context.getString(R.string.dcn_not_bind));
            }
            LocalDataStore.getInstance(host.context).updatePassword(host.account.userId, newPassword);
        }
        host.onRequestFinished();
    }

    @Override
    public void onFailure(Throwable e)
    {
    	host.dismissProgress();
    	host.showFailure(host.context.getString(R.string.dcn_resetting_failed));
        if (host.listener != null)
        {
            // A null throwable gives an empty message, so the listener is still told of the error.
            String message = "";
            if (e != null)
            {
                message = e.getMessage();
            }
            host.listener.onError(new Error(message));
        }
        host.onRequestFinished();
    }

    @Override
    public void onSuccess(Object result)
    {
        handleResetResult((ResTO) result);
    }
}
