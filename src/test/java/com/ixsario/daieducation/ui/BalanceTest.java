/*
 * Covers the wallet: the balance screen, setting and changing the pay password, recharge by each
 * of three methods, and withdrawal with its bank-card form. user() writes the same balance and
 * hashed pay password into both the server's user row and the logged-in entity, so screens that
 * read either one agree. After each flow the tests check the server's users, payments, withdrawals
 * and bankcards rows as well as the static application state. Tests that point an AppConfig URL at
 * a test route put it back in finally.
 */
package com.ixsario.daieducation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.AppConfig;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.entity.UserEntity;
import com.ixsario.daieducation.util.MD5Utils;
import com.ixsario.daieducation.wxapi.WXPayEntryActivity;

import server.Server;

public class BalanceTest extends AppTestCase {

	/** A logged-in user with this balance (as the centre loads it) and, unless null, this pay password. */
	static JsonObject user(double balance, String payPassword) throws Exception {
		// Both copies are set because requests read the server row while screens read the entity;
		// passwords are stored as MD5Utils hashes, so every comparison hashes the plain text the
		// same way.
		UserEntity entity = loggedIn();
		JsonObject user = server.byId("users", entity.ID);
		user.addProperty("dPrice", balance);
		entity.dPrice = balance;
		if (payPassword != null) {
			user.addProperty("sPayPassWord", MD5Utils.MD5(payPassword));
			entity.sPayPassWord = MD5Utils.MD5(payPassword);
		}
		return user;
	}

	/**
	 * type() takes an Activity, so dialog fields are filled by setting their text directly.
	 */
	static void fill(Dialog dialog, int id, String text) {
		((TextView) dialog.findViewById(id)).setText(text);
	}

	static Intent started(Activity activity) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so the one-element array keeps the
		// intent the polling lambda took instead of losing it.
		until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void balanceAsksForAPayPasswordFirstThenOpensRechargeAndWithdraw() throws Exception {
		JsonObject user = user(50, null);
		YuEActivity yue = Robolectric.setupActivity(YuEActivity.class);
		// The balance of 50 is shown with two decimals behind the currency sign.
		assertEquals("￥50.00", text(yue, R.id.tv_my_yue_num));

		click(yue, R.id.btn_my_yue_chongzhi);
		// Without a pay password, the recharge button opens the set-pay-password dialog instead of
		// a screen.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_dialog_setpay_pwd_queren).performClick();
		// The checks come in this order: login password empty, pay password empty, the two pay
		// passwords differ, and then the server's login password check.
		untilToast("请输入登录密码");
		fill(dialog, R.id.et_setpwd_login_pwd, "123457");
		dialog.findViewById(R.id.btn_dialog_setpay_pwd_queren).performClick();
		untilToast("请输入支付密码");
		fill(dialog, R.id.et_setpwd_pay_pwd, "666666");
		fill(dialog, R.id.et_setpwd_qrpay_pwd, "666667");
		dialog.findViewById(R.id.btn_dialog_setpay_pwd_queren).performClick();
		untilToast("两次输入的支付密码不一致");
		fill(dialog, R.id.et_setpwd_qrpay_pwd, "666666");
		dialog.findViewById(R.id.btn_dialog_setpay_pwd_queren).performClick();
		// "123457" passes every local check, and only the server rejects it as a wrong login
		// password.
		untilToast("登录密码错误");
		fill(dialog, R.id.et_setpwd_login_pwd, "123456");
		dialog.findViewById(R.id.btn_dialog_setpay_pwd_queren).performClick();
		untilToast("支付秘密设置成功");
		assertEquals(MD5Utils.MD5("666666"), user.get("sPayPassWord").getAsString());
		// Setting the pay password stores its hash and leaves the login password hash unchanged.
		assertEquals(MD5Utils.MD5("123456"), user.get("sPassWord").getAsString());

		click(yue, R.id.btn_my_yue_chongzhi);
		// Once a pay password exists, the same buttons start the recharge and withdraw screens.
		assertEquals(ChongzhiModeActivity.class.getName(), started(yue).getComponent().getClassName());
		click(yue, R.id.btn_my_yue_tixian);
		assertEquals(TiXianActivity.class.getName(), started(yue).getComponent().getClassName());

		// the personal info screen's "change pay password" (SetNewPwd flag 3)
		SetNewPwdActivity set = Robolectric.buildActivity(SetNewPwdActivity.class,
				new Intent().putExtra("flag", "3")).setup().get();
		// Changing it updates the server row and the in-memory entity at once, as the two checks
		// below show.
		type(set, R.id.et_setnewpwd_one, "777777");
		type(set, R.id.et_setnewpwd_two, "777777");
		click(set, R.id.btn_set_new_pwd);
		untilToast("修改成功");
		assertEquals(MD5Utils.MD5("777777"), user.get("sPayPassWord").getAsString());
		assertEquals(MD5Utils.MD5("777777"), YunFengAppliction.userEntity.sPayPassWord);
	}

	@Test
	public void rechargeByEachMethodReachesTheBillingStandInAndLeavesTheBalance() throws Exception {
		JsonObject user = user(50, "666666");
		ChongzhiModeActivity recharge = Robolectric.setupActivity(ChongzhiModeActivity.class);
		click(recharge, R.id.btn_chongzhi_mode_confirm);
		untilToast("请输入充值金额");
		type(recharge, R.id.edt_chongzhi_mode, "0");
		click(recharge, R.id.btn_chongzhi_mode_confirm);
		// "0" is refused as invalid, a different check from the empty field above.
		untilToast("请输入有效的充值金额");

		type(recharge, R.id.edt_chongzhi_mode, "20"); // WeChat, the default
		click(recharge, R.id.btn_chongzhi_mode_confirm);
		Intent wx = started(recharge);
		// dChongZhiPrice holds the amount while a payment is pending; WXPayEntryActivity finishes
		// at once and its cancel resets it to 0.
		assertEquals(20.0, YunFengAppliction.dChongZhiPrice, 0);
		assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get().isFinishing());
		untilToast("取消支付");
		assertEquals(0.0, YunFengAppliction.dChongZhiPrice, 0);

		click(recharge, R.id.rl_cz_yl);
		// The amount field still holds "20" from the WeChat attempt, so it is not typed again.
		click(recharge, R.id.btn_chongzhi_mode_confirm);
		untilToast("取消支付！");
		// This method's cancel finishes the recharge screen, so a new one is built for Alipay.
		assertTrue(recharge.isFinishing());

		recharge = Robolectric.setupActivity(ChongzhiModeActivity.class);
		click(recharge, R.id.rl_cz_alipay);
		type(recharge, R.id.edt_chongzhi_mode, "20");
		click(recharge, R.id.btn_chongzhi_mode_confirm);
		untilToast("取消支付");
		assertEquals(0.0, YunFengAppliction.dChongZhiPrice, 0);

		// No method changes the balance, but each attempt left a payments row of 20 with iState 0:
		// three rows for three attempts.
		assertEquals(50.0, YunFengAppliction.userEntity.dPrice, 0);
		assertEquals(50.0, user.get("dPrice").getAsDouble(), 0);
		List<JsonObject> payments = server.select("payments", p -> p.get("sClientID").getAsString().equals(user.get("ID").getAsString()));
		assertEquals(3, payments.size());
		for (JsonObject payment : payments) {
			assertEquals(20.0, payment.get("dPrice").getAsDouble(), 0);
			assertEquals(0, payment.get("iState").getAsInt());
		}
	}

	@Test
	public void withdrawalChecksInOrderThenLowersTheBalanceAndKeepsTheCard() throws Exception {
		JsonObject user = user(100, "666666");
		TiXianActivity amount = Robolectric.setupActivity(TiXianActivity.class);
		assertEquals("￥100.00", text(amount, R.id.tv_tixian_yue));
		click(amount, R.id.btn_tixian_shenqing);
		untilToast("请输入提现金额");
		type(amount, R.id.edt_tixian, "30");
		click(amount, R.id.btn_tixian_shenqing);
		Intent next = started(amount);
		// The amount travels to the form as the dTxPrice double extra.
		assertEquals(30.0, next.getDoubleExtra("dTxPrice", 0), 0);

		TiXianZiLiaoActivity form = Robolectric.buildActivity(TiXianZiLiaoActivity.class, next).setup().get();
		// Each row holds the toast the next press shows, then the field and value that get past
		// it; the ids are stored as strings because the array is String[][], and are parsed back
		// in the loop.
		String[][] steps = { { "请输入支付密码", "" + R.id.edt_tixian_ziliao_pay_psd, "666665" },
				{ "请输入持卡人姓名", "" + R.id.edt_tixian_ziliao_chikaren, "张三" },
				{ "请输入所属银行", "" + R.id.edt_tixian_ziliao_bank, "工商银行" },
				{ "请输入银行预留电话号码", "" + R.id.edt_tixian_ziliao_bank_phone, "12345" },
				{ "请输入有效的电话号码", "" + R.id.edt_tixian_ziliao_bank_phone, "13800138000" },
				{ "请输入银行卡号", "" + R.id.edt_tixian_ziliao_bank_kahao, "6222000011112222" },
				{ "两次输入的银行卡号不一致", "" + R.id.edt_tixian_ziliao_bank_kahao_makesure, "6222000011112222" },
				{ "支付密码错误", "" + R.id.edt_tixian_ziliao_pay_psd, "666666" } };
		for (String[] step : steps) {
			click(form, R.id.btn_tixian_ziliao_shenqing);
			// Walkthrough: empty form gives the pay-password prompt, then name, bank and phone
			// prompts; "12345" gives the invalid-phone toast; an empty confirm field gives the
			// card mismatch toast; only after every local check does the server reject "666665".
			untilToast(step[0]);
			type(form, Integer.parseInt(step[1]), step[2]);
		}
		click(form, R.id.btn_tixian_ziliao_shenqing);
		untilToast("提现申请已提交");
		assertTrue(form.isFinishing());
		// 100 minus the 30 withdrawn leaves 70, both in the entity and in what LoadBalance returns
		// as "70.00".
		assertEquals(70.0, YunFengAppliction.userEntity.dPrice, 0);
		assertEquals("70.00", post("/api/Balance/LoadBalance", "{\"date\":\"\"}", user.get("ID").getAsString()).getString("Data"));
		assertEquals(30.0, server.find("withdrawals", w -> w.get("sClientID").getAsString().equals(user.get("ID").getAsString()))
				.get("dPrice").getAsDouble(), 0);

		form = Robolectric.buildActivity(TiXianZiLiaoActivity.class, new Intent().putExtra("dTxPrice", 80.0)).setup().get();
		// An effectively final copy of form, because the lambda cannot capture the reassigned
		// variable.
		TiXianZiLiaoActivity filled = form;
		// A new form fills the saved card from the server, so the test waits for the last field to
		// arrive.
		until(() -> text(filled, R.id.edt_tixian_ziliao_bank_kahao_makesure).equals("6222000011112222"));
		assertEquals("张三", text(form, R.id.edt_tixian_ziliao_chikaren));
		assertEquals("13800138000", text(form, R.id.edt_tixian_ziliao_bank_phone));
		type(form, R.id.edt_tixian_ziliao_pay_psd, "666666");
		click(form, R.id.btn_tixian_ziliao_shenqing);
		// 80 is more than the 70 left, so the server refuses it.
		untilToast("余额不足");
		// A single bankcards row shows the resubmitted card was not stored a second time.
		assertEquals(1, server.select("bankcards", c -> c.get("sClientID").getAsString().equals(user.get("ID").getAsString())).size());

		// Without a dTxPrice extra the form refuses every press.
		form = Robolectric.buildActivity(TiXianZiLiaoActivity.class).setup().get();
		click(form, R.id.btn_tixian_ziliao_shenqing);
		untilToast("提现金额必须大于0");
	}

	@Test
	public void aLoneDecimalPointIsNoAmount() throws Exception {
		user(50, "666666");
		ChongzhiModeActivity recharge = Robolectric.setupActivity(ChongzhiModeActivity.class);
		// A lone "." counts as invalid on the recharge screen.
		type(recharge, R.id.edt_chongzhi_mode, ".");
		click(recharge, R.id.btn_chongzhi_mode_confirm);
		untilToast("请输入有效的充值金额");
		TiXianActivity amount = Robolectric.setupActivity(TiXianActivity.class);
		type(amount, R.id.edt_tixian, ".");
		click(amount, R.id.btn_tixian_shenqing);
		// On the withdraw screen the same input counts as no amount at all, and the screen stays
		// open.
		untilToast("请输入提现金额");
		assertFalse(amount.isFinishing());
	}

	@Test
	public void aWithdrawalReplyWithoutDataStillShowsItsError() throws Exception {
		user(100, "666666");
		// A failure reply with its Data member removed.
		JsonObject reply = Server.fail("支付密码错误");
		reply.remove("Data");
		server.on("/test/withdraw/nodata", (in, token) -> reply);
		String url = AppConfig.URL_GET_BALANCE_INSERTBACKCARDINFO;
		AppConfig.URL_GET_BALANCE_INSERTBACKCARDINFO = server.url() + "/test/withdraw/nodata";
		try {
			TiXianZiLiaoActivity form = Robolectric.buildActivity(TiXianZiLiaoActivity.class,
					new Intent().putExtra("dTxPrice", 30.0)).setup().get();
			type(form, R.id.edt_tixian_ziliao_pay_psd, "666665");
			type(form, R.id.edt_tixian_ziliao_chikaren, "张三");
			type(form, R.id.edt_tixian_ziliao_bank, "工商银行");
			type(form, R.id.edt_tixian_ziliao_bank_phone, "13800138000");
			type(form, R.id.edt_tixian_ziliao_bank_kahao, "6222000011112222");
			type(form, R.id.edt_tixian_ziliao_bank_kahao_makesure, "6222000011112222");
			click(form, R.id.btn_tixian_ziliao_shenqing);
			// The screen still shows the reply's message when Data is absent.
			untilToast("支付密码错误");
		} finally {
			AppConfig.URL_GET_BALANCE_INSERTBACKCARDINFO = url;
		}
	}
}
