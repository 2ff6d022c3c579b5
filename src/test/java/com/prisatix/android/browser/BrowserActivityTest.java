/*
 * Tests the item browser of the sample gallery: paging through pictures and texts, taps and long
 * presses on the picture, language copies of items and info texts, the info page and web link,
 * bookmarks across items and folders, and the options dialog. Each test starts MainActivity and
 * taps an index entry as a user would, and the helpers read BrowserLayout's fields directly to
 * check the current item, content type and shown text.
 */
package com.prisatix.android.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prisatix.android.AppTestCase;
import com.prisatix.android.picturegallery.jetfighters.f14.MainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class BrowserActivityTest extends AppTestCase {
	/**
	 * The index of the latest open call, whose own options some tests check.
	 */
	private Activity _index;

	/**
	 * Starts the gallery and taps the item in its index, as a user does.
	 */
	private Activity open(String item) throws Exception {
		_index = start(MainActivity.class, null);
		settle(() -> find(_index.getWindow().getDecorView(), item) != null);
		click(_index, item);
		return startNext();
	}

	static BrowserLayout layout(Activity activity) {
		// The browser's BrowserLayout is taken as the first child of the content view.
		return (BrowserLayout)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * The item's text once its background read has shown it, or null for a picture.
	 */
	static String shown(Activity activity) throws InterruptedException {
		BrowserLayout layout = layout(activity);
		// A picture item never fills the text view, so the wait ends on the content type; a text
		// item ends it once text appears.
		settle(() -> layout._contentType == BrowserLayout.ContentType.IMAGE || layout._textView.getText().length() > 0);
		return layout._contentType == BrowserLayout.ContentType.IMAGE ? null : layout._textView.getText();
	}

	private static void tap(View view, float y, boolean longPress) throws InterruptedException {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
		// performLongClick fires between down and up; the up follows 50 ms later at the same
		// point.
		if (longPress)
			view.performLongClick();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
		settle(() -> true);
	}

	@Test
	public void fileButtonOpensTheBrowserWhichShowsAndBrowsesTheItems() throws Exception {
		Activity browser = open("F-14A Tomcat");
		BrowserLayout layout = layout(browser);
		assertNull(shown(browser));
		assertNotNull(layout._imageView.getDrawable());
		assertEquals(Arrays.asList("<<", "|<", "?", ">>"), texts(browser));

		// F-14A Tomcat is item 1: two steps reach History at 3, one more reaches Specifications at
		// 4, and the next wraps to 0, where |< is disabled.
		click(browser, ">>");
		click(browser, ">>");
		assertTrue(shown(browser).startsWith("History of the F-14 Tomcat"));
		click(browser, ">>");
		assertTrue(shown(browser).startsWith("Specifications\n"));
		click(browser, ">>");
		assertEquals(0, layout._currentItem);
		assertFalse(find(browser.getWindow().getDecorView(), "|<").isEnabled());
		// Going back from item 0 wraps to the last item, 4.
		click(browser, "<<");
		assertEquals(4, layout._currentItem);
		click(browser, "|<");
		assertEquals(0, layout._currentItem);

		// The upper half of the picture goes on, the lower half back; a long press hides the buttons.
		tap(layout._imageView, 10, false);
		assertEquals(1, layout._currentItem);
		tap(layout._imageView, layout._imageView.getHeight() - 10, false);
		assertEquals(0, layout._currentItem);
		tap(layout._imageView, 10, true);
		assertEquals(0, layout._currentItem);
		// The first long press hides the buttons, so >> is no longer found; the second shows them
		// again.
		assertNull(find(browser.getWindow().getDecorView(), ">>"));
		tap(layout._imageView, 10, true);
		assertNotNull(find(browser.getWindow().getDecorView(), ">>"));
	}

	@Test
	public void aLanguageCopyOfAnItemWinsOnThatLanguagesDevice() throws Exception {
		Locale.setDefault(Locale.GERMANY);
		// Under a German default, History shows its German copy.
		assertTrue(shown(open("History")).startsWith("Geschichte der F-14 Tomcat"));
	}

	@Test
	public void infoButtonOpensTheItemsInfoTextAndTheWebLinkItsAddress() throws Exception {
		Activity browser = open("F-14A Tomcat");
		click(browser, "?");
		Activity info = startNext();
		assertEquals(Arrays.asList("Info", "F-14A Tomcat\n\nThe first production model of the two-seat, twin-engine, variable-sweep wing fighter.\n"
			+ "Placeholder picture of this sample gallery.", "Back"), texts(info));
		click(info, "Back");
		assertTrue(info.isFinishing());

		click(options(browser), "Web Link");
		// The Web Link option opens the item's address with a VIEW intent.
		Intent link = nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(Uri.parse("https://en.wikipedia.org/wiki/Grumman_F-14_Tomcat"), link.getData());

		// Items without info text have the button disabled and no Web Link option.
		click(browser, ">>");
		// Item 2, the next after F-14A Tomcat, has no info text.
		assertFalse(find(browser.getWindow().getDecorView(), "?").isEnabled());
		assertNull(find(options(browser).getWindow().getDecorView(), "Web Link"));
	}

	@Test
	public void germanInfoTextIsTheLanguageVariant() throws Exception {
		Locale.setDefault(Locale.GERMANY);
		click(open("F-14A Tomcat"), "?");
		assertTrue(texts(startNext()).get(1).startsWith("F-14A Tomcat\n\nDas erste Serienmodell"));
	}

	@Test
	public void bookmarkOpensTheItemAndTextPositionItWasSetAt() throws Exception {
		Activity browser = open("History");
		BrowserLayout layout = layout(browser);
		shown(browser);
		// Scrolling needs content taller than the view; halfway down gives a text offset above 0
		// to bookmark.
		settle(() -> layout._textView.getChildAt(0).getHeight() > layout._textView.getHeight());
		layout._textView.scrollTo(0, layout._textView.getChildAt(0).getHeight() / 2);
		int offset = layout.getTextOffset();
		assertTrue(offset > 0);
		click(options(browser), "Set Bookmark");

		// The bookmark is opened from the index's options and must restore item 3 and the same
		// text offset.
		click(options(_index), "Go to Bookmark");
		Activity bookmarked = startNext();
		assertEquals(3, layout(bookmarked)._currentItem);
		shown(bookmarked);
		settle(() -> layout(bookmarked).getTextOffset() == offset);

		click(options(bookmarked), "Go to Bookmark");
		// From a browser, Go to Bookmark starts an intent carrying the item index as the string
		// "3".
		assertEquals("3", nextStartedActivity().getStringExtra("ItemIndex"));
	}

	@Test
	public void settingsKeepTheBookmarkOfAnotherFolder() throws Exception {
		Activity index = start(MainActivity.class, null);
		// The bookmark is set on an item inside the Squadrons folder.
		settle(() -> find(index.getWindow().getDecorView(), "› Squadrons") != null);
		click(index, "› Squadrons");
		Activity folder = startNext();
		settle(() -> find(folder.getWindow().getDecorView(), "VF-84 Jolly Rogers") != null);
		click(folder, "VF-84 Jolly Rogers");
		click(options(startNext()), "Set Bookmark");

		click(index, "History");
		Activity browser = startNext();
		click(options(browser), "Settings");
		// Opening Settings starts SettingsActivity, and the bookmark's folder is still Squadrons
		// after it.
		assertEquals("com.prisatix.android.SettingsActivity", nextStartedActivity().getComponent().getClassName());
		click(options(browser), "Go to Bookmark");
		assertEquals("Squadrons", nextStartedActivity().getStringExtra("Subdirectory"));
	}

	@Test
	public void optionsOfferWhatTheStateAllowsAndDoTheirActions() throws Exception {
		Activity browser = open("F-14A Tomcat");
		Dialog options = options(browser);
		// The first entry is skipped; the rest must match this order for a picture item with info
		// text.
		assertEquals(Arrays.asList("Remove Ads • Upgrade to PRO", "Set Bookmark", "Help", "Settings", "Set Wallpaper", "Web Link", "All Apps"),
			texts(options).subList(1, texts(options).size()));
		// Robolectric's SDK 35 has no working WallpaperManager, so only the option is seen here.

		click(options(browser), "Remove Ads • Upgrade to PRO");
		// Upgrading opens the store page of the app's PRO package.
		assertEquals(Uri.parse("market://details?id=com.prisatix.android.picturegallery.jetfighters.f14.pro"), nextStartedActivity().getData());
		click(options(browser), "All Apps");
		assertEquals("market", nextStartedActivity().getData().getScheme());
		click(options(browser), "Help");
		assertEquals(HelpActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

		// A text item offers no wallpaper; the index has its own options.
		click(browser, ">>");
		click(browser, ">>");
		shown(browser);
		assertFalse(texts(options(browser)).contains("Set Wallpaper"));
		// The index's options lack the item-only entries.
		assertEquals(Arrays.asList("Options", "Remove Ads • Upgrade to PRO", "Help", "Settings", "All Apps"), texts(options(_index)));
	}
}
