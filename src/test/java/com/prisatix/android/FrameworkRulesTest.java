/*
 * Checks single rules of the app's own widgets and texts: sentence splitting for voice output,
 * slider snapping and clamping, scaled text sizes, and the English fallback of Text under another
 * default locale. Each test builds the widget on the Robolectric application or starts the gallery
 * through AppTestCase's helpers.
 */
package com.prisatix.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.TypedValue;

import com.prisatix.android.picturegallery.jetfighters.f14.MainActivity;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FrameworkRulesTest extends AppTestCase {
	@Test
	public void longTextIsReadAloudInSentencesThatKeepTheirPeriod() {
		ScrollTextView view = new ScrollTextView(RuntimeEnvironment.getApplication());
		StringBuilder text = new StringBuilder();
		while (text.length() < 4000)
			text.append("The Tomcat flew. ");
		String[] chunks = view.splitTextForVoiceOutput(text.toString().trim());
		// Each sentence is 17 characters with its space, and 236 of them pass 4000 characters
		// (4012), so 4012 / 17 gives 236 chunks, one per sentence.
		assertEquals(text.length() / 17, chunks.length);
		assertEquals("The Tomcat flew.", chunks[0]);
		// Two short sentences across a line break still come back as a single chunk.
		assertEquals(1, view.splitTextForVoiceOutput("Short.\nText.").length);
	}

	@Test
	public void slidersSnapInsideTheirRangeToTheIncrement() {
		HorizontalSlider slider = new HorizontalSlider(RuntimeEnvironment.getApplication());
		slider.setValues(5, 20, 0, 2);
		slider.setValue(7.1f);
		// 7.1 snaps up to 8, the nearest step of 2, while 25 and -3 are held at 20 and 0.
		assertEquals(8, slider.getValue(), 0);
		slider.setValue(25);
		assertEquals(20, slider.getValue(), 0);
		slider.setValue(-3);
		assertEquals(0, slider.getValue(), 0);
	}

	@Test
	public void aTextSizeInScaledPixelsIsScaledByTheFactor() {
		ScalableTextView view = new ScalableTextView(RuntimeEnvironment.getApplication());
		view.setTextSizeFactor(2);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		assertEquals(2 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, view.getResources().getDisplayMetrics()), view.getTextSize(), 0.01);
	}

	@Test
	public void anotherLanguageGetsTheEnglishTexts() throws Exception {
		Locale.setDefault(Locale.FRANCE);
		Activity index = start(MainActivity.class, null);
		settle(() -> find(index.getWindow().getDecorView(), "Cover") != null);
		// Under a French default both a known key and an unknown one come back as the English key
		// text.
		assertEquals("Settings", Text.get("Settings"));
		assertEquals("No such text", Text.get("No such text"));
	}
}
