/*
 * Tests the password recovery flow. ZhaoHuiMiMaActivity checks the phone, has the server send a
 * code, then compares the typed code with the one it keeps in strCode. On a match it starts
 * SetNewPwdActivity with flag "1", which needs two equal entries before it saves. The tests read
 * strCode by reflection, since the code never appears on screen.
 */
package com.ixsario.daieducation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;

import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;

public class ForgotPasswordTest extends AppTestCase {

	@Test
	public void codeThenNewPasswordLogsInWithTheNewPasswordOnly() throws Exception {
		String phone = register(newPhone(), "123456");
		ZhaoHuiMiMaActivity find = Robolectric.setupActivity(ZhaoHuiMiMaActivity.class);
		click(find, R.id.btn_zhmm_getcode);
		// With the phone field empty, the code request is refused on the screen with a toast.
		assertEquals("请输入有效的电话号码", ShadowToast.getTextOfLatestToast());

		type(find, R.id.et_zhmm_phone, phone);
		click(find, R.id.btn_zhmm_getcode);
		untilToast("验证码已发送到您手机");
		String code = ReflectionHelpers.getField(find, "strCode");
		// The real code with one digit appended counts as wrong, and no activity is started.
		type(find, R.id.et_zhmi_code, code + "1");
		click(find, R.id.btn_zhmmima_next);
		assertEquals("输入的验证码不正确", ShadowToast.getTextOfLatestToast());

		type(find, R.id.et_zhmi_code, code);
		click(find, R.id.btn_zhmmima_next);
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(SetNewPwdActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("flag"));

		SetNewPwdActivity set = Robolectric.buildActivity(SetNewPwdActivity.class, next).setup().get();
		type(set, R.id.et_setnewpwd_one, "654321");
		type(set, R.id.et_setnewpwd_two, "654320");
		click(set, R.id.btn_set_new_pwd);
		assertEquals("两次请输入密码不一致", ShadowToast.getTextOfLatestToast());
		type(set, R.id.et_setnewpwd_two, "654321");
		click(set, R.id.btn_set_new_pwd);
		until(set::isFinishing);

		// After the reset only the new password logs in; the old one is refused.
		assertTrue(logIn(phone, "654321").getBoolean("IsSucceed"));
		assertFalse(logIn(phone, "123456").getBoolean("IsSucceed"));
	}

	@Test
	public void aPhoneThatIsNotRegisteredGetsTheServersError() {
		ZhaoHuiMiMaActivity find = Robolectric.setupActivity(ZhaoHuiMiMaActivity.class);
		type(find, R.id.et_zhmm_phone, newPhone());
		click(find, R.id.btn_zhmm_getcode);
		untilToast("该手机号未注册");
		click(find, R.id.ll_back);
		assertTrue(find.isFinishing());
	}

	@Test
	public void theCodeHoldsOnlyForThePhoneItWasSentTo() throws Exception {
		ZhaoHuiMiMaActivity find = Robolectric.setupActivity(ZhaoHuiMiMaActivity.class);
		type(find, R.id.et_zhmm_phone, register(newPhone(), "123456"));
		click(find, R.id.btn_zhmm_getcode);
		untilToast("验证码已发送到您手机");
		type(find, R.id.et_zhmi_code, ReflectionHelpers.getField(find, "strCode"));
		// The phone is changed to another registered number after the code was sent, so the same
		// code now counts as wrong and the screen stays open.
		type(find, R.id.et_zhmm_phone, register(newPhone(), "123456"));
		click(find, R.id.btn_zhmmima_next);
		assertEquals("输入的验证码不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(find.isFinishing());
	}
}
