/*
 * Checks that the main index's "› Squadrons" button opens a folder index showing the caption and
 * one entry, and that this entry opens the browser at item 0 of that folder. A second test checks
 * how captions are built from an app name and a subdirectory.
 */
package com.prisatix.android.browser;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.prisatix.android.AppTestCase;
import com.prisatix.android.picturegallery.jetfighters.f14.MainActivity;

import java.util.Arrays;

import org.junit.Test;

public class TableOfContentsActivityTest extends AppTestCase {
	@Test
	public void folderButtonOpensTheIndexOfThatFolder() throws Exception {
		Activity index = start(MainActivity.class, null);
		// The button may not be there right after start, so the test waits until it is found
		// before clicking.
		settle(() -> find(index.getWindow().getDecorView(), "› Squadrons") != null);
		click(index, "› Squadrons");
		Activity folder = startNext();
		settle(() -> texts(folder).size() == 2);
		assertEquals(Arrays.asList("Jet Fighters - F-14 Tomcat\nSquadrons", "VF-84 Jolly Rogers"), texts(folder));

		click(folder, "VF-84 Jolly Rogers");
		Activity browser = startNext();
		assertEquals("Squadrons", BrowserActivityTest.layout(browser)._subdirectory);
		assertEquals(0, BrowserActivityTest.layout(browser)._currentItem);
	}

	@Test
	public void captionsBreakAtHyphensAndFolderNamesAsAsked() {
		TableOfContentsLayout.setBreakCaptionAtHyphenInRootIndex(true);
		assertEquals("Jet Fighters\nF-14 Tomcat", TableOfContentsLayout.getCaptionFromAppNameAndSubdirectory("Jet Fighters - F-14 Tomcat", ""));
		TableOfContentsLayout.setBreakCaptionAtHyphenInRootIndex(false);
		// With hyphen breaking off, each path segment gets its own line, and "0
		// VF-84_Jolly_Rogers" is expected to lose its leading number and have its underscores
		// turned into spaces.
		assertEquals("Gallery\nSquadrons\nVF-84 Jolly Rogers", TableOfContentsLayout.getCaptionFromAppNameAndSubdirectory("Gallery", "Squadrons/0 VF-84_Jolly_Rogers"));
		assertEquals("Squadrons", TableOfContentsLayout.getCaptionFromAppNameAndSubdirectory(null, "Squadrons"));
	}
}
