/*
 * Builds each screen with Robolectric.setupActivity, which runs it through resume. It then reads
 * the title-bar view tv_title_bar_title and clicks the back view ll_back. All three screens use
 * these same ids, so one check serves them all.
 */
package com.ixsario.daieducation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.widget.TextView;

import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;

/** The three screens that nothing starts yet: each opens with its title, and back closes it. */
public class UnreachedScreensTest extends AppTestCase {

	@Test
	public void eachOpensWithItsTitleAndBackClosesIt() {
		check(Robolectric.setupActivity(PayByYuEActivity.class), "余额支付");
		check(Robolectric.setupActivity(TiXianAddYinHangKaActivity.class), "添加银行卡");
		check(Robolectric.setupActivity(TiXianDetailActivity.class), "提现详情");
	}

	private static void check(Activity screen, String title) {
		assertEquals(title, ((TextView) screen.findViewById(R.id.tv_title_bar_title)).getText().toString());
		click(screen, R.id.ll_back);
		assertTrue(screen.isFinishing());
	}
}
