package com.prisatix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Base of the app's tests: every test starts from the state of a freshly started process, since
 * the app keeps much of its state in static fields that a Robolectric sandbox keeps between tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowAssetList.class)
public abstract class AppTestCase {
	/**
	 * Taken once per sandbox at the first reset, before any test changes a value.
	 */
	private static Map<Field, Object> s_initialStatics = null;
	/**
	 * Filled by start so controller and returnTo can find an activity's controller; never emptied.
	 */
	private static Map<Activity, ActivityController<?>> s_controllers = new HashMap<>();

	@Before
	public void resetAppStatics() throws Exception {
		if (s_initialStatics == null) {
			s_initialStatics = new HashMap<>();
			// The path is relative to the working directory, so tests must run from the module
			// root; listFiles returns null where it is missing.
			for (Class<?> type : appClasses(new File("target/classes"), ""))
				for (Field field : type.getDeclaredFields())
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
						// Final statics are skipped, since set would fail on them.
						field.setAccessible(true);
						s_initialStatics.put(field, field.get(null));
					}
		}
		for (Map.Entry<Field, Object> entry : s_initialStatics.entrySet()) {
			entry.getKey().set(null, entry.getValue());
			// Restoring the reference alone would keep entries a test added to the same map, so
			// maps are emptied too; other collections are not.
			if (entry.getValue() instanceof Map)
				((Map<?, ?>)entry.getValue()).clear();
		}
	}

	private List<Class<?>> appClasses(File directory, String packageName) throws ClassNotFoundException {
		List<Class<?>> result = new ArrayList<>();
		for (File file : directory.listFiles()) {
			// The top call passes "", so the folders turn into a dotted package name.
			String name = packageName + file.getName();
			if (file.isDirectory())
				result.addAll(appClasses(file, name + "."));
			else if (name.endsWith(".class") && (name.startsWith("com.prisatix") || name.startsWith("com.belmetix")))
				result.add(Class.forName(name.substring(0, name.length() - 6), true, getClass().getClassLoader()));
		}
		return result;
	}

	/**
	 * Runs the main looper, its clock going on in steps of 10 ms, draws the windows and lets
	 * background work finish until the condition holds (at most five seconds).
	 */
	public static void settle(BooleanSupplier condition) throws InterruptedException {
		// Wall time bounds the loop: about 500 rounds of 10 ms, so only about five seconds of
		// looper time; longer delays need idleFor first.
		long end = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			drawFrame();
			if (condition.getAsBoolean())
				return;
			// Real time for background threads and the ad server to move on.
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		throw new AssertionError("condition not reached");
	}

	/**
	 * Robolectric lays windows out but never draws them; this draws each window that asks for it,
	 * as Android's next frame does.
	 */
	@SuppressWarnings("unchecked")
	public static void drawFrame() {
		try {
			// Robolectric keeps the window roots in this private field.
			Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
			views.setAccessible(true);
			// Copied, since drawing may add or remove windows.
			for (View root : new ArrayList<>((List<View>)views.get(WindowManagerGlobal.getInstance())))
				if (root.getWidth() > 0 && root.getHeight() > 0 && root.isDirty())
					root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T start(Class<T> activityClass, Intent intent) throws InterruptedException {
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		s_controllers.put(controller.get(), controller);
		// A true condition still runs one round and one frame.
		settle(() -> true);
		return controller.get();
	}

	public static ActivityController<?> controller(Activity activity) {
		return s_controllers.get(activity);
	}

	/**
	 * The user comes back to the activity from another one.
	 */
	public static void returnTo(Activity activity) throws InterruptedException {
		// Works only for activities opened through start.
		controller(activity).pause().resume();
		settle(() -> true);
	}

	/**
	 * Starts the activity that the app asked Android to start last.
	 */
	public static Activity startNext() throws Exception {
		Intent intent = nextStartedActivity();
		// The intent must name its component.
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	public static Intent nextStartedActivity() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Each call consumes the intent it returns.
		if (intent == null)
			throw new AssertionError("no activity started");
		return intent;
	}

	/**
	 * The texts of the visible text views (buttons included) under the view, in order.
	 */
	public static List<String> texts(View view) {
		List<String> result = new ArrayList<>();
		// A hidden subtree adds nothing, even with visible children.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView)
				result.add(((TextView)view).getText().toString());
			if (view instanceof ViewGroup)
				for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
					result.addAll(texts(((ViewGroup)view).getChildAt(i)));
		}
		return result;
	}

	/**
	 * The views of the class under the view, in order.
	 */
	public static <T extends View> List<T> viewsOf(Class<T> viewClass, View view) {
		List<T> result = new ArrayList<>();
		// A match is not searched further down.
		if (viewClass.isInstance(view))
			result.add(viewClass.cast(view));
		else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				result.addAll(viewsOf(viewClass, ((ViewGroup)view).getChildAt(i)));
		return result;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	public static List<String> texts(Dialog dialog) {
		return texts(dialog.getWindow().getDecorView());
	}

	/**
	 * The visible text view with this text under the view, or null.
	 */
	public static TextView find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// Exact text only; the first match in depth-first order wins.
		if (view instanceof TextView && ((TextView)view).getText().toString().equals(text))
			return (TextView)view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				TextView found = find(((ViewGroup)view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	public static void click(View root, String text) throws InterruptedException {
		TextView view = find(root, text);
		if (view == null)
			throw new AssertionError("no " + text + " in " + texts(root));
		view.performClick();
		settle(() -> true);
	}

	public static void click(Activity activity, String text) throws InterruptedException {
		click(activity.getWindow().getDecorView(), text);
	}

	public static void click(Dialog dialog, String text) throws InterruptedException {
		click(dialog.getWindow().getDecorView(), text);
	}

	/**
	 * The dialogs shown so far that hold the text.
	 */
	public static List<Dialog> shownDialogs(String text) {
		List<Dialog> result = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (texts(dialog).contains(text))
				result.add(dialog);
		return result;
	}

	public static Dialog latestDialog() {
		// The last dialog shown, even if already dismissed.
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Opens the activity's options as the menu key does and returns the dialog they show.
	 */
	public static Dialog options(Activity activity) throws InterruptedException {
		// Closing first so an already open menu opens afresh.
		activity.closeOptionsMenu();
		activity.openOptionsMenu();
		settle(() -> true);
		return latestDialog();
	}
}
