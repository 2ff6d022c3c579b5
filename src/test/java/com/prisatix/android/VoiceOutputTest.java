/*
 * Tests the voice output of browser and info pages against Robolectric's text-to-speech shadow.
 * Each test opens the History item from the gallery and then makes the engine report success
 * itself, as the reading-aloud option is absent before that. The tests cover speaking from the
 * scroll position and stopping, the voice-data check with its install dialog and its
 * don't-ask-again choice, and the report of an unsupported language.
 */
package com.prisatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.speech.tts.TextToSpeech;
import android.widget.ScrollView;

import com.prisatix.android.picturegallery.jetfighters.f14.MainActivity;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

public class VoiceOutputTest extends AppTestCase {
	/**
	 * Holds the index of the latest openHistory call so the wait condition can read it.
	 */
	private Activity _index;

	private Activity openHistory() throws Exception {
		_index = start(MainActivity.class, null);
		settle(() -> find(_index.getWindow().getDecorView(), "History") != null);
		click(_index, "History");
		Activity browser = startNext();
		ScrollTextView text = viewsOf(ScrollTextView.class, browser.getWindow().getDecorView()).get(0);
		// The text is read in the background, so this waits until it is shown.
		settle(() -> text.getText().length() > 0);
		return browser;
	}

	/**
	 * The engine of the activity's voice output reports that it is ready.
	 */
	private static ShadowTextToSpeech engineReady() {
		// The last engine created is the one the browser made on opening; US is made available
		// before the success callback so the engine can take it.
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return engine;
	}

	@Test
	public void readingAloudSpeaksTheTextFromTheScrollPositionUntilStopped() throws Exception {
		Activity browser = openHistory();
		// Before the engine reports ready, the options offer no reading aloud.
		assertFalse(texts(options(browser)).contains("Start Reading Aloud"));
		ShadowTextToSpeech engine = engineReady();
		ScrollTextView text = viewsOf(ScrollTextView.class, browser.getWindow().getDecorView()).get(0);
		((ScrollView)text).scrollTo(0, 120);
		String[] expected = text.getTextForVoiceOutput();
		assertFalse(expected[0].contains("History of the F-14 Tomcat"));

		click(options(browser), "Start Reading Aloud");
		settle(() -> engine.getSpokenTextList().size() == expected.length);
		assertEquals(Arrays.asList(expected), engine.getSpokenTextList());
		assertFalse(engine.isStopped());
		click(options(browser), "Stop Reading Aloud");
		assertTrue(engine.isStopped());

		click(options(browser), "Start Reading Aloud");
		settle(() -> !engine.isStopped());
		// Going to the next item stops speech that is under way.
		click(browser, ">>");
		assertTrue(engine.isStopped());

		// Text pages read their whole text.
		click(browser, "|<");
		// |< and >> lead to F-14A Tomcat, whose info page is a text page.
		click(browser, ">>");
		click(browser, "?");
		Activity info = startNext();
		ShadowTextToSpeech pageEngine = engineReady();
		click(options(info), "Start Reading Aloud");
		settle(() -> pageEngine.getLastSpokenText() != null);
		assertTrue(pageEngine.getLastSpokenText().startsWith("F-14A Tomcat\n\nThe first production model"));
	}

	@Test
	public void theDataCheckSetsTheLanguageOrOffersToInstallTheData() throws Exception {
		Activity browser = openHistory();
		ShadowTextToSpeech engine = engineReady();
		// Opening the browser started the voice-data check for a result; answering PASS sets the
		// engine to US.
		ShadowActivity.IntentForResult check = shadowOf(browser).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		shadowOf(browser).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		assertEquals(Locale.US, engine.getCurrentLanguage());

		// Each reply to the install dialog, with whether an install intent and the reading-aloud
		// option are expected: only Yes gives both.
		String[][] answers = { { "Yes", "true" }, { "No, not this time", "false" }, { "No, don't ask again", "false" } };
		for (String[] answer : answers) {
			// Statics and the shown dialogs are cleared so each round starts like a new app and
			// latestDialog finds this round's dialog.
			resetAppStatics();
			ShadowDialog.reset();
			Activity next = openHistory();
			engineReady();
			shadowOf(next).receiveResult(shadowOf(next).getNextStartedActivityForResult().intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
			Dialog install = latestDialog();
			assertTrue(texts(install).contains("TextToSpeech Installation"));
			click(install, answer[0]);
			ShadowActivity.IntentForResult installing = shadowOf(next).getNextStartedActivityForResult();
			assertEquals(Boolean.parseBoolean(answer[1]), installing != null && TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA.equals(installing.intent.getAction()));
			assertEquals(Boolean.parseBoolean(answer[1]), texts(options(next)).contains("Start Reading Aloud"));
		}

		// "Don't ask again" holds after a restart.
		resetAppStatics();
		ShadowDialog.reset();
		Activity last = openHistory();
		shadowOf(last).receiveResult(shadowOf(last).getNextStartedActivityForResult().intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		assertTrue(shownDialogs("TextToSpeech Installation").isEmpty());

		// Without an activity for the data check, reading aloud is still offered.
		resetAppStatics();
		// With activity checks on, starting an intent that no activity resolves fails, so the data
		// check cannot run.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Activity unchecked = openHistory();
		engineReady();
		assertTrue(texts(options(unchecked)).contains("Start Reading Aloud"));
	}

	@Test
	public void anUnsupportedLanguageIsReportedOnceAndAOneOffLanguageIsRestored() throws Exception {
		Activity browser = openHistory();
		// Only success is reported here; no language is made available first.
		shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		VoiceOutput voice = ((AbstractBasicActivity)browser).getVoiceOutput();
		assertEquals(TextToSpeech.LANG_NOT_SUPPORTED, voice.setTextToSpeechLanguage(Locale.JAPAN));
		Dialog report = latestDialog();
		assertEquals(Arrays.asList("ja_JP", "This language is not supported.", "OK"), texts(report).subList(texts(report).size() - 3, texts(report).size()));
		click(report, "OK");
		// Asking for Japanese again shows no second report: the latest dialog is still the first
		// one.
		voice.setTextToSpeechLanguage(Locale.JAPAN);
		assertEquals(report, latestDialog());

		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// German is used for this one call; afterwards the engine's language is back to US.
		voice.speak("Hallo", TextToSpeech.QUEUE_FLUSH, Locale.GERMANY);
		assertEquals("Hallo", engine.getLastSpokenText());
		assertEquals(Locale.US, engine.getCurrentLanguage());
	}
}
