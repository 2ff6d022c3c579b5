/*
 * Starts the gallery's main activity, opens Help and checks every text shown there in order. It
 * then checks that each of the five topic buttons opens a screen titled with that button's
 * caption, and that Back finishes the help activity.
 */
package com.prisatix.android.browser;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.prisatix.android.AppTestCase;
import com.prisatix.android.picturegallery.jetfighters.f14.MainActivity;

import java.util.Arrays;

import org.junit.Test;

public class HelpActivityTest extends AppTestCase {
	@Test
	public void helpShowsItsTextAndItsButtonsOpenTheirPages() throws Exception {
		Activity index = start(MainActivity.class, null);
		click(options(index), "Help");
		Activity help = startNext();
		assertEquals(Arrays.asList("Help", "Help and infos on this software and the contents.", "Navigation", "Voice output",
			"About this software", "About the contents", "License agreement", "Back"), texts(help));

		for (String button : new String[] { "Navigation", "Voice output", "About this software", "About the contents", "License agreement" }) {
			click(help, button);
			Activity page = startNext();
			// Index 1 is not checked, so only the title and the Back text at index 2 pin down each
			// page.
			assertEquals(button, texts(page).get(0));
			assertEquals("Back", texts(page).get(2));
		}
		click(help, "Back");
		assertEquals(true, help.isFinishing());
	}
}
