/*
 * Drives ResetPasswordPage against a ReplyServer queued with a failure reply and then a success
 * reply. After each reply it checks the page's views, the Account object and the saved account in
 * LocalDataStore. Replies are handled on the main looper, so each step uses await to wait for a
 * visible change.
 */
package com.dorrevik.ui.login;

import static com.dorrevik.net.ReplyServer.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.dorrevik.db.LocalDataStore;
import com.dorrevik.net.ReplyServer;
import com.dorrevik.to.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordPageTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private ReplyServer server;

	@After
	public void stop() {
		server.stop();
		LocalDataStore.releaseInstance();
	}

	/**
	 * Password of the first saved account, read through the static getAllUsers.
	 */
	private static String storedPassword() {
		return ((UserInfo) LocalDataStore.getAllUsers().get(0)).password;
	}

	@Test
	public void aResetReplyUpdatesThePageTheAccountAndTheStoreOrShowsTheFailure() throws Exception {
		UserInfo user = new UserInfo();
		user.mid = 3;
		user.userName = "cat";
		user.password = "old";
		LocalDataStore.getInstance(app).addUser(user);
		ResetPasswordPage.Account account = new ResetPasswordPage.Account();
		account.userId = 3;
		account.username = "cat";
		account.password = "old";
		ResetPasswordPage page = new ResetPasswordPage(app, account, null);
		// Each resetPassword call uses one queued reply: first code 2 with an empty message, then
		// code 0.
		server = new ReplyServer().reply(200, "{\"code\":2,\"message\":\"\"}").reply(200, "{\"code\":0}");
		Uri uri = Uri.parse(server.url("/password/reset?mid=3"));

		page.resetPassword(uri, "new");
		await(() -> page.failureView.getText().length() > 0);
		// On failure this fixed text appears, the account panel stays hidden and the stored
		// password stays "old".
		assertEquals("密码重置失败", page.failureView.getText().toString());
		assertEquals(View.GONE, page.accountPanel.getVisibility());
		assertEquals("old", storedPassword());

		page.resetPassword(uri, "new");
		await(() -> page.accountPanel.getVisibility() == View.VISIBLE);
		// On success a toast appears and the panel shows the username, the new password and the
		// phone text. The Account object and the store both get the new password.
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		assertEquals("cat", page.usernameView.getText().toString());
		assertEquals("new", page.passwordView.getText().toString());
		assertEquals("未绑定", page.phoneView.getText().toString());
		assertEquals("new", account.password);
		assertEquals("new", storedPassword());
		// Each call sent exactly one request.
		assertEquals(2, server.requested.size());
	}
}
