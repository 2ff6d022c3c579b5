/*
 * Checks the sound helper's limits: no more than eight players for one clip at once, volume
 * clamped to the range 0 to 1, a paused player being reused instead of a new one being made, and a
 * clip that can't be played being marked bad without any player. Every player created is recorded
 * through the shadow's create listener, so the list size is the number made.
 */
package com.prisatix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;

import com.prisatix.android.picturegallery.jetfighters.f14.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AbstractBasicSoundTest extends AppTestCase {
	/**
	 * The sounds of an app built on the framework.
	 */
	static class Sounds extends AbstractBasicSound {
		/**
		 * Clips are made from a name; the test registers media only for click, and expects missing
		 * to fail.
		 */
		static Clip click() {
			return new Clip("click");
		}

		static Clip missing() {
			return new Clip("missing");
		}
	}

	@Test
	public void aClipPlaysUpToEightTimesAtOnceAtTheClampedVolume() throws Exception {
		Activity activity = start(MainActivity.class, null);
		AbstractBasicSound.initialize(activity);
		AbstractBasicSound.Clip click = Sounds.click();
		// Gives the click's resource URI a 500 ms duration so the shadow player can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + activity.getPackageName() + "/" + click.RESOURCE_ID), new ShadowMediaPlayer.MediaInfo(500, 0));
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		AbstractBasicSound.setVolume(1.5f);
		for (int i = 0; i < 9; i++)
			AbstractBasicSound.play(click);
		// Nine plays at volume 1.5 make only eight players, and each plays at 1.0.
		assertEquals(8, players.size());
		for (MediaPlayer player : players) {
			assertTrue(player.isPlaying());
			assertEquals(1.0f, shadowOf(player).getLeftVolume(), 0);
		}

		players.get(3).pause();
		AbstractBasicSound.setVolume(-0.5f);
		AbstractBasicSound.play(click);
		assertEquals(8, players.size());
		assertTrue(players.get(3).isPlaying());
		// With one player paused, the next play reuses it rather than making a ninth, at the
		// volume clamped from -0.5 to 0.
		assertEquals(0.0f, shadowOf(players.get(3)).getRightVolume(), 0);

		AbstractBasicSound.Clip missing = Sounds.missing();
		AbstractBasicSound.play(missing);
		assertTrue(missing.isBad());
		// The bad clip creates no player.
		assertEquals(8, players.size());
	}
}
