package com.prisatix.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Base of the app's tests: every test starts from the state of a freshly started process, since
 * the app keeps much of its state in static fields that a Robolectric sandbox keeps between tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowAssetList.class)
public abstract class AppTestCase {
	private static Map<Field, Object> s_initialStatics = null;

	@Before
	public void resetAppStatics() throws Exception {
		if (s_initialStatics == null) {
			s_initialStatics = new HashMap<>();
			for (Class<?> type : appClasses(new File("target/classes"), ""))
				for (Field field : type.getDeclaredFields())
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
						field.setAccessible(true);
						s_initialStatics.put(field, field.get(null));
					}
		}
		for (Map.Entry<Field, Object> entry : s_initialStatics.entrySet()) {
			entry.getKey().set(null, entry.getValue());
			if (entry.getValue() instanceof Map)
				((Map<?, ?>)entry.getValue()).clear();
		}
	}

	private List<Class<?>> appClasses(File directory, String packageName) throws ClassNotFoundException {
		List<Class<?>> result = new ArrayList<>();
		for (File file : directory.listFiles()) {
			String name = packageName + file.getName();
			if (file.isDirectory())
				result.addAll(appClasses(file, name + "."));
			else if (name.endsWith(".class") && (name.startsWith("com.prisatix") || name.startsWith("com.belmetix")))
				result.add(Class.forName(name.substring(0, name.length() - 6), true, getClass().getClassLoader()));
		}
		return result;
	}

	/**
	 * Runs the main looper and lets background work finish until the condition holds (at most
	 * five seconds).
	 */
	public static void settle(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("condition not reached");
	}
}
