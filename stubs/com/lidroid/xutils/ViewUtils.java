// Stand-in for xUtils 2 (served nowhere): fills the @ViewInject fields of an activity by findViewById.
package com.lidroid.xutils;

import java.lang.reflect.Field;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

public class ViewUtils {

	public static void inject(Activity activity) {
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = activity.findViewById(inject.value());
			if (view != null) {
				try {
					field.setAccessible(true);
					field.set(activity, view);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
}
