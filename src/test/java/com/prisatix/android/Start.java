/*
 * Runs an app screen as a launcher intent would, then prints each screen's visible texts and
 * writes a picture of it. show builds the activity, settles the main looper, prints the view tree
 * and any newly shown dialogs, draws those dialogs centred over the screen into one PNG, and then
 * follows the activities that screen started, recursing into those of the app's own package. The
 * country and the activity class come from system properties, and the ad server addresses in
 * shared preferences point at 127.0.0.1.
 */
package com.prisatix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts an activity of the app as Android starts it (default the
 * gallery's MainActivity; -Dstart.activity=class), with -Dstart.country=us a US device, lets it
 * settle, prints the texts on screen, of its dialogs and of the activities it opens, and saves a
 * PNG of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowAssetList.class)
public class Start {
	/**
	 * Numbers the screens in the printout and in the PNG file names; it keeps counting across the
	 * recursive show calls.
	 */
	private int _screens = 0;
	/**
	 * ShadowDialog lists every dialog shown so far, so dialogs already printed with an earlier
	 * screen are skipped.
	 */
	private List<Dialog> _dialogsSeen = new ArrayList<>();

	@Test
	public void start() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		String country = System.getProperty("start.country", "");
		shadowOf((TelephonyManager)application.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(country);
		// The ad network stand-in (see README) listens on this machine.
		application.getSharedPreferences("Belmetix", Context.MODE_PRIVATE).edit()
			.putString("leadUrlString", "http://127.0.0.1:4567/bpost")
			.putString("statsUrlString", "http://127.0.0.1:4567/stats").commit();

		String activity = System.getProperty("start.activity", "com.prisatix.android.picturegallery.jetfighters.f14.MainActivity");
		Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(application, activity));
		show(intent, 0);
	}

	private void show(Intent intent, int depth) throws Exception {
		// setup runs the activity through create, start and resume before it is settled.
		Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		settle();
		String name = activity.getClass().getSimpleName();
		System.out.println("\n=== Screen " + (++_screens) + ": " + activity.getClass().getName());
		print(activity.getWindow().getDecorView(), "  ");
		Bitmap screen = draw(activity.getWindow().getDecorView(), null);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && !_dialogsSeen.contains(dialog)) {
				_dialogsSeen.add(dialog);
				System.out.println("  --- Dialog");
				print(dialog.getWindow().getDecorView(), "    ");
				screen = draw(dialog.getWindow().getDecorView(), screen);
			}
		}
		String file = "target/screen-" + _screens + "-" + name + ".png";
		try (FileOutputStream out = new FileOutputStream(file)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  (picture: " + file + ")");

		Intent started;
		// Each started intent is taken off the queue once; within the app's package it is shown
		// while depth is below 3, so a chain goes at most four screens deep, and anything else is
		// only printed.
		while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName()) && depth < 3)
				show(started, depth + 1);
			else
				System.out.println("  --> opens " + started);
		}
	}

	private static void settle() throws InterruptedException {
		// 30 rounds of 100 ms looper time and a 50 ms real pause give the main looper 3 seconds
		// and other threads about 1.5 seconds to finish.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			AppTestCase.drawFrame();
			Thread.sleep(50);
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		// EditText and CheckBox come before Button, and Button before TextView, because each later
		// class is a supertype of the earlier one: a CheckBox would otherwise print as a plain
		// button.
		if (view instanceof EditText)
			System.out.println(indent + "[" + ((EditText)view).getHint() + ": " + ((EditText)view).getText() + "]");
		else if (view instanceof CheckBox)
			System.out.println(indent + (((CheckBox)view).isChecked() ? "[x] " : "[ ] ") + ((CheckBox)view).getText());
		else if (view instanceof android.widget.Button)
			System.out.println(indent + "[" + ((TextView)view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
		else if (view instanceof TextView && ((TextView)view).getText().length() > 0)
			System.out.println(indent + ((TextView)view).getText().toString().replace("\n", "\n" + indent));
		else if (view instanceof ImageView && ((ImageView)view).getDrawable() != null)
			System.out.println(indent + "(image)");
		else if (view.getClass().getName().equals("com.google.ads.AdView"))
			System.out.println(indent + "(AdMob banner)");
		// Children keep the parent's indent, so the printout is flat rather than nested.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				print(((ViewGroup)view).getChildAt(i), indent);
	}

	/**
	 * Draws the window's view over the screen so far (centred), or on a new screen.
	 */
	private static Bitmap draw(View view, Bitmap screen) {
		// A view not yet laid out has size 0, and a bitmap needs at least 1 by 1.
		if (screen == null)
			screen = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			// For example, a 600-pixel-wide dialog on a 1080-pixel screen is shifted (1080 - 600)
			// / 2 = 240 pixels right.
			canvas.translate((screen.getWidth() - view.getWidth()) / 2f, (screen.getHeight() - view.getHeight()) / 2f);
			view.draw(canvas);
		}
		return screen;
	}
}
