/*
 * Walks the settings screen end to end: opens it from a browser's options, changes text color,
 * size, padding and full-screen mode, and checks that each activity shows the saved values once it
 * is resumed. It then resets all settings from an info page and checks that Cancel stores nothing.
 * Sliders are moved by synthetic taps, and activities are followed with AppTestCase's startNext
 * and returnTo.
 */
package com.prisatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisatix.android.picturegallery.jetfighters.f14.MainActivity;

import java.util.List;

import org.junit.Test;

public class SettingsActivityTest extends AppTestCase {
	/**
	 * Drags the slider's thumb to the given share of its way.
	 */
	private static void drag(HorizontalSlider slider, float share) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		// The thumb is placed 10 pixels in from each end: share 0 taps at x 10, share 1 at width
		// minus 10. Down and up at the same spot make a tap there.
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10 + share * (slider.getWidth() - 20), 5, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10 + share * (slider.getWidth() - 20), 5, 0));
		settle(() -> true);
	}

	private static Activity openSettings(Activity from) throws Exception {
		// Settings is an entry of the activity's options dialog, and the settings screen is the
		// next activity started.
		click(options(from), "Settings");
		return startNext();
	}

	@Test
	public void savedSettingsApplyToEveryScreenWhenItResumes() throws Exception {
		Activity index = start(MainActivity.class, null);
		settle(() -> find(index.getWindow().getDecorView(), "History") != null);
		click(index, "History");
		Activity browser = startNext();
		Activity settings = openSettings(browser);

		click(settings, "Text Color");
		Dialog picker = latestDialog();
		List<HorizontalSlider> rgbv = viewsOf(HorizontalSlider.class, picker.getWindow().getDecorView());
		drag(rgbv.get(0), 0);     // red 0 of white
		drag(rgbv.get(3), 0);     // brightness 0 spread over the channels: 0, 85, 85
		click(picker, "OK");
		// The settings screen's first two sliders are dragged to their end, which the browser
		// later shows as size factor 2.0 and padding 20.
		List<HorizontalSlider> sizeAndPadding = viewsOf(HorizontalSlider.class, settings.getWindow().getDecorView());
		drag(sizeAndPadding.get(0), 1);
		drag(sizeAndPadding.get(1), 1);
		click(settings, "Full-Screen Mode");
		click(settings, "OK");
		assertTrue(settings.isFinishing());
		assertTrue(AbstractBasicActivity.getFullScreenModePreference());

		returnTo(browser);
		ScalableTextView text = (ScalableTextView)viewsOf(ScrollTextView.class, browser.getWindow().getDecorView()).get(0).getChildAt(0);
		assertEquals(Color.rgb(0, 85, 85), text.getCurrentTextColor());
		assertEquals(2.0f, text.getTextSizeFactor(), 0.001f);
		assertEquals(20, text.getPaddingLeft());
		// From History, |< goes to the first item and >> to F-14A Tomcat, whose info page opens
		// with ?.
		click(browser, "|<");
		click(browser, ">>");
		click(browser, "?");
		Activity info = startNext();
		Activity fromInfo = openSettings(info);
		click(fromInfo, "Reset All Settings");
		click(fromInfo, "OK");
		returnTo(info);
		assertEquals(Color.WHITE, find(info.getWindow().getDecorView(), "Info").getCurrentTextColor());
		assertEquals(Color.WHITE, ((TextView)viewsOf(ScalableTextView.class, info.getWindow().getDecorView()).get(0)).getCurrentTextColor());
		assertFalse(AbstractBasicActivity.getFullScreenModePreference());

		returnTo(index);
		assertEquals(Color.WHITE, find(index.getWindow().getDecorView(), "Jet Fighters - F-14 Tomcat").getCurrentTextColor());

		// Cancel drops what was changed.
		Activity again = openSettings(index);
		click(again, "Background Color");
		drag(viewsOf(HorizontalSlider.class, latestDialog().getWindow().getDecorView()).get(2), 1);
		click(latestDialog(), "OK");
		click(again, "Cancel");
		assertTrue(again.isFinishing());
		// The third slider of the background picker was pushed to its end and confirmed with OK,
		// yet Cancel leaves BackgroundColor at its default black.
		assertEquals(Color.BLACK, Program.getIntPreference("BackgroundColor", Color.BLACK));
	}
}
