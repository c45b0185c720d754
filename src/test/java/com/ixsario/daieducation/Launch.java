package com.ixsario.daieducation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;

import com.ixsario.daieducation.ui.HomeActivity;
import com.ixsario.daieducation.ui.MainActivity;
import com.ixsario.daieducation.ui.WelcomeActivity;

/**
 * The program's start, as the README runs it: the launcher activity that the manifest names, run
 * under Robolectric against the server replacement, followed to the screen it reaches, which it prints.
 * A first run goes splash, welcome pages, the last page's tap, main screen on its first tab ("主页").
 */
public class Launch extends AppTestCase {

	@Test
	public void firstRunGoesThroughTheWelcomePagesToTheMainScreen() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		Activity screen = start(launcher.setClassName(launcher.getPackage(), found.get(0).activityInfo.name));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		screen = start(shadowOf(screen).getNextStartedActivity());
		assertEquals(WelcomeActivity.class, screen.getClass());
		List<View> pages = ReflectionHelpers.getField(screen, "views");
		pages.get(2).performClick();
		MainActivity main = (MainActivity) start(shadowOf(screen).getNextStartedActivity());
		TabHost tabs = main.getTabHost();
		assertEquals(0, tabs.getCurrentTab());
		assertEquals(HomeActivity.class, main.getCurrentActivity().getClass());
		System.out.println("Reached: " + main.getClass().getSimpleName() + ", tab " + tabs.getCurrentTab() + " ("
				+ main.getCurrentActivity().getClass().getSimpleName() + ")");
	}

	private static Activity start(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
