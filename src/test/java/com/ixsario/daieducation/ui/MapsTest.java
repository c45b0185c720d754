/*
 * Exercises the location helper and three map screens under Robolectric: the navigation start
 * screen, the route result list with its map, and the address picker. The test drives the main
 * looper by hand, so queued callbacks run only when a test idles it. Location fixes are steered
 * through the "baidu.location" system property, which the @After hook clears. What a map has drawn
 * is counted by reading a field named "overlays" from the object its MapView returns. Place state
 * is kept in YunFengAppliction static fields, and each test sets locationCity before opening a
 * screen.
 */
package com.ixsario.daieducation.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;
import com.ixsario.daieducation.command.YunFengAppliction;
import com.ixsario.daieducation.util.Utils;
import com.ixsario.daieducation.util.UtilsLocation;
import com.ixsario.daieducation.weight.LoadingDialog;

public class MapsTest extends AppTestCase {

	@After
	public void resetLocation() {
		// Clearing the property keeps one test's fix from reaching the next.
		System.clearProperty("baidu.location");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** What the map holds now (the map stand-in keeps its overlays instead of drawing them). */
	private static List<?> overlays(Activity activity, int mapId) {
		// ReflectionHelpers reads the field by name from the object getMap() returns, and the
		// result is an untyped list that only its size and items are read from.
		return ReflectionHelpers.getField(((MapView) activity.findViewById(mapId)).getMap(), "overlays");
	}

	@Test
	public void locatingSetsTheAppsPlaceAndRetriesWithoutAFix() {
		// An empty property means no fix. The first attempt toasts the retry message and leaves
		// city as it was set, empty.
		System.setProperty("baidu.location", "");
		YunFengAppliction.locationCity = YunFengAppliction.city = "";
		UtilsLocation.baiduLocation(Robolectric.setupActivity(Activity.class));
		shadowOf(getMainLooper()).idle();
		assertEquals("定位失败，正在重试", ShadowToast.getTextOfLatestToast());
		assertEquals("", YunFengAppliction.city);

		System.setProperty("baidu.location", "31.23,121.47,上海市,黄浦区,南京东路");
		// Idling the looper for ten seconds runs the delayed retry, which now reads the new
		// property. It fills Latitude, Longitude, locationCity and city from it.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(31.23, YunFengAppliction.Latitude, 0);
		assertEquals(121.47, YunFengAppliction.Longitude, 0);
		assertEquals("上海市", YunFengAppliction.locationCity);
		assertEquals("上海市", YunFengAppliction.city);
	}

	@Test
	public void navigationListsTransitRoutesAndDrawsThePickedOneAndEachMode() {
		YunFengAppliction.locationCity = "北京市";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DaoHangActivity.class).putExtra("address", "天安门广场");
		DaoHangActivity dh = Robolectric.buildActivity(DaoHangActivity.class, open).setup().get();
		shadowOf(getMainLooper()).idle();
		// The start field is prefilled from the current location with the "当前地点:" prefix. That
		// prefix is dropped from the startAddress extra passed to the result screen.
		assertEquals("当前地点:东城区东长安街", text(dh.getWindow().getDecorView(), R.id.et_dh_start_address));
		assertEquals("终点 : 天安门广场", text(dh.getWindow().getDecorView(), R.id.tv_end));
		click(dh, R.id.btn_dh_startdh);
		Intent next = shadowOf(dh).getNextStartedActivity();
		assertEquals(DaoHangResultActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("东城区东长安街", next.getStringExtra("startAddress"));
		assertEquals("天安门广场", next.getStringExtra("endAddress"));

		DaoHangResultActivity result = Robolectric.buildActivity(DaoHangResultActivity.class, next).setup().get();
		shadowOf(getMainLooper()).idle();
		ListView list = result.findViewById(R.id.lv_dhr);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		TransitRouteLine line = (TransitRouteLine) adapter.getItem(1);
		View row = adapter.getView(1, null, list);
		// Adds up the distance of every step whose type name matches, giving the walking figure
		// the row shows as "步行" plus Utils.utilM of that sum.
		int walked = 0;
		for (TransitRouteLine.TransitStep step : line.getAllStep()) {
			walked += step.getStepType().name().equals("WAKLING") ? step.getDistance() : 0;
		}
		assertEquals(Utils.utilTime(line.getDuration()), text(row, R.id.tv_item_dhr_time));
		assertEquals(Utils.utilM(line.getDistance()), text(row, R.id.tv_item_dhr_totlem));
		assertEquals("步行" + Utils.utilM(walked), text(row, R.id.tv_item_dhr_bxm));
		// Line names are joined with ">>>", here one subway line and then one bus.
		assertTrue(text(row, R.id.tv_item_dhr_gj).matches("地铁\\d+号线>>>\\d+路"));
		assertEquals("东城区东长安街站", text(row, R.id.tv_item_dhr_startaddress));

		// Picking a route hides the list, shows the map and draws three overlays for that route.
		list.performItemClick(row, 1, 1);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, result.findViewById(R.id.map_dhr).getVisibility());
		assertEquals(3, overlays(result, R.id.map_dhr).size());

		// Driving and walking each replace the drawn route with three overlays. Going back to
		// transit shows the list again and clears the map.
		for (int mode : new int[] { R.id.ll_dhr_jc, R.id.ll_dhr_bx }) {
			click(result, mode);
			assertEquals(3, overlays(result, R.id.map_dhr).size());
		}
		click(result, R.id.ll_dhr_gj);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(0, overlays(result, R.id.map_dhr).size());
	}

	@Test
	public void noStartGetsTheScreensMessageAndNoDestinationFindsNoRoute() {
		YunFengAppliction.locationCity = "北京市";
		DaoHangActivity dh = Robolectric.buildActivity(DaoHangActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DaoHangActivity.class).putExtra("address", "天安门广场")).setup().get();
		shadowOf(getMainLooper()).idle();
		// A start of one space counts as empty, so the screen toasts and starts nothing.
		type(dh, R.id.et_dh_start_address, " ");
		click(dh, R.id.btn_dh_startdh);
		assertEquals("请输入起始位置", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(dh).getNextStartedActivity());

		// With an empty destination, no search result arrives. The dialog must still close and the
		// list gets no adapter.
		Intent noEnd = new Intent(RuntimeEnvironment.getApplication(), DaoHangResultActivity.class)
				.putExtra("startAddress", "东城区东长安街").putExtra("endAddress", "");
		DaoHangResultActivity result = Robolectric.buildActivity(DaoHangResultActivity.class, noEnd).setup().get();
		shadowOf(getMainLooper()).idle();
		assertFalse(((LoadingDialog) ReflectionHelpers.getField(result, "dialog")).isShowing());
		assertNull(((ListView) result.findViewById(R.id.lv_dhr)).getAdapter());
	}

	@Test
	public void pickingAnAddressReturnsCityAddressAndPosition() {
		YunFengAppliction.locationCity = "北京市";
		YunFengAppliction.Latitude = 39.915;
		YunFengAppliction.Longitude = 116.404;
		// The request code passed as MAP_SELECT_ADDRESS comes back as the result code, 3 here.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MapSelectAddressActivity.class).putExtra("MAP_SELECT_ADDRESS", 3);
		MapSelectAddressActivity pick = Robolectric.buildActivity(MapSelectAddressActivity.class, open).setup().get();
		// Right after opening, one overlay is drawn, with Latitude and Longitude set as above.
		assertEquals(1, overlays(pick, R.id.map_sma).size());
		click(pick, R.id.btn_title_bar_right);
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		click(pick, R.id.btn_sma_search);
		assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());

		// The dropdown filters what the last keystroke's suggestions brought.
		type(pick, R.id.actv_sma_address, "中关村");
		shadowOf(getMainLooper()).idle();
		type(pick, R.id.actv_sma_address, "中关村广");
		// The dropdown's adapter may still hold suggestions from an earlier keystroke, so the test
		// waits until "中关村广场" is among them.
		ListAdapter suggestions = ((AutoCompleteTextView) pick.findViewById(R.id.actv_sma_address)).getAdapter();
		until(() -> {
			for (int i = 0; i < suggestions.getCount(); i++) {
				if ("中关村广场".equals(suggestions.getItem(i))) {
					return true;
				}
			}
			return false;
		});
		type(pick, R.id.actv_sma_address, "中关村广场");
		click(pick, R.id.btn_sma_search);
		List<?> marker = overlays(pick, R.id.map_sma);
		assertEquals(1, marker.size());
		LatLng at = ReflectionHelpers.getField(marker.get(0), "position");

		click(pick, R.id.btn_title_bar_right);
		assertEquals(3, shadowOf(pick).getResultCode());
		Intent data = shadowOf(pick).getResultIntent();
		assertEquals("北京市", data.getStringExtra("city"));
		assertEquals("中关村广场", data.getStringExtra("address"));
		// latLng is the picked marker's latitude and longitude joined by a comma.
		assertEquals(at.latitude + "," + at.longitude, data.getStringExtra("latLng"));
		assertTrue(pick.isFinishing());
	}

	@Test
	public void aRouteThatComesAfterAnotherModeWasTappedIsNotFiledUnderIt() {
		YunFengAppliction.locationCity = "北京市";
		Intent open = new Intent(RuntimeEnvironment.getApplication(), DaoHangResultActivity.class)
				.putExtra("startAddress", "东城区东长安街").putExtra("endAddress", "天安门广场");
		// Only create() runs, so the driving tap comes before the transit routes are filed. Those
		// routes must still land in the transit list, which then holds 2.
		DaoHangResultActivity result = Robolectric.buildActivity(DaoHangResultActivity.class, open).create().get();
		click(result, R.id.ll_dhr_jc);
		assertEquals(3, overlays(result, R.id.map_dhr).size());
		click(result, R.id.ll_dhr_gj);
		assertEquals(2, ((ListView) result.findViewById(R.id.lv_dhr)).getAdapter().getCount());
	}

	@Test
	public void leftMapScreensGetNoMoreFixesOrSearchAnswers() {
		YunFengAppliction.locationCity = "北京市";
		ActivityController<DaoHangActivity> dh = Robolectric.buildActivity(DaoHangActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DaoHangActivity.class).putExtra("address", "天安门广场")).create();
		// The screen is destroyed before the looper runs, so a fix arriving afterwards must not
		// fill the start field.
		dh.destroy();
		shadowOf(getMainLooper()).idle();
		assertEquals("", text(dh.get().getWindow().getDecorView(), R.id.et_dh_start_address));

		ActivityController<MapSelectAddressActivity> pick = Robolectric.buildActivity(MapSelectAddressActivity.class).setup();
		pick.get().findViewById(R.id.btn_sma_search).performClick();
		// The search is sent and the screen torn down before the looper runs, so no answer may
		// show a toast.
		pick.pause().stop().destroy();
		shadowOf(getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
