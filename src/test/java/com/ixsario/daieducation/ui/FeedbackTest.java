/*
 * Tests FeedbackActivity's submit button in the title bar. With a type chosen and both fields
 * filled, the feedback is stored in the server's "feedback" table under the logged-in user's ID,
 * and the screen finishes after the success toast. The second test checks the two refusals shown
 * as toasts: an empty content field, and a contact that is not a phone number.
 */
package com.ixsario.daieducation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.entity.UserEntity;

import server.Server;

public class FeedbackTest extends AppTestCase {

	@Test
	public void theChosenTypeAndTextReachTheServer() throws Exception {
		UserEntity user = loggedIn();
		FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		click(feedback, R.id.rb_feedback_ts);
		type(feedback, R.id.edt_feedback_content, "页面打不开");
		type(feedback, R.id.edt_feedback_contact, "13800138000");
		click(feedback, R.id.btn_title_bar_right);
		untilToast("您的意见反馈已提交！");
		assertTrue(feedback.isFinishing());
		JsonObject sent = server.find("feedback", row -> Server.str(row, "sClientID").equals(user.ID));
		// Choosing the rb_feedback_ts button sends feedType "1"; the typed content arrives
		// unchanged.
		assertEquals("1", Server.str(sent, "feedType"));
		assertEquals("页面打不开", Server.str(sent, "Content"));
	}

	@Test
	public void emptyTextOrABadContactIsRefusedOnTheScreen() throws Exception {
		loggedIn();
		FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
		type(feedback, R.id.edt_feedback_contact, "13800138000");
		click(feedback, R.id.btn_title_bar_right);
		assertEquals("亲，联系方式和反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.edt_feedback_content, "建议");
		type(feedback, R.id.edt_feedback_contact, "abc");
		click(feedback, R.id.btn_title_bar_right);
		assertEquals("请输入有效的联系方式", ShadowToast.getTextOfLatestToast());
	}
}
