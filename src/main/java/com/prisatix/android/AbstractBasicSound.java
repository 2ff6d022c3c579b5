/*
 * Plays short sound resources through pools of MediaPlayer objects kept in static state that all
 * subclasses share. initialize must supply a Context before play can create players. Each Clip
 * registers an array of eight empty slots under its resource id when it is constructed. play fills
 * those slots lazily and starts the first player that is not already playing, applying one clamped
 * volume to both channels each time.
 */
package com.prisatix.android;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.TreeMap;

public abstract class AbstractBasicSound {

    public static final float DEFAULT_VOLUME = 1.0f;

    private static final int MAX_CONCURRENT_CLIPS = 8;

    /**
     * Set by the first initialize call; later calls keep the first Context and ignore theirs.
     */
    private static boolean s_isInitialized = false;
    private static float s_volumeLeft = DEFAULT_VOLUME;
    private static float s_volumeRight = DEFAULT_VOLUME;
    private static Context s_context = null;
    /**
     * Keyed by resource id; constructing a second Clip with the same id replaces the array and
     * drops the players created before.
     */
    private static TreeMap<Integer, MediaPlayer[]> s_mediaPlayerArrays = new TreeMap<>();

    public static void initialize(Context context) {
        if (!s_isInitialized)  {
            s_context = context;
            s_isInitialized = true;
        }
    }

    public static void play(Clip clip) {
        if (!clip.isBad()) {
            MediaPlayer[] players = s_mediaPlayerArrays.get(clip.RESOURCE_ID);
            if (players != null) {
                // When all eight players are busy the sound is skipped; for example, a ninth
                // overlapping play of one clip does nothing.
                for (int i = 0; i < MAX_CONCURRENT_CLIPS; i ++) {
                    if (players[i] == null) {
                        players[i] = clip.getMediaPlayer();
                        // A failed create marks the clip bad, so every later play of it returns at
                        // once.
                        if (players[i] == null || clip.isBad()) {
                            return;
                        }
                    }

                    if (!players[i].isPlaying()) {
                        players[i].setVolume(s_volumeLeft, s_volumeRight);
                        players[i].start();
                        return;
                    }
                }
            }
        }
    }

    public static void setVolume(float volume) {
        // Out-of-range input is pinned, so 1.5 becomes 1.0 and -0.2 becomes 0.0.
        volume = Tools.clamp(volume, 0.0f, 1.0f);
        s_volumeLeft = volume;
        s_volumeRight = volume;
    }

    public static float getVolume() {
        // Both channels are always set together, so this returns that shared value.
        return Math.max(s_volumeLeft, s_volumeRight);
    }

    protected static class Clip {

        public final int RESOURCE_ID;

        private boolean _isBad = false;

        public Clip(int resourceID) {
            RESOURCE_ID = resourceID;
            initialize();
        }

        public Clip(String resourceName) {
            RESOURCE_ID = ResId.raw(resourceName);
            initialize();
        }

        /**
         * An id of zero or below marks the clip bad and registers no array, so play has nothing to
         * start.
         */
        private void initialize() {
            if (RESOURCE_ID > 0) {
                s_mediaPlayerArrays.put(RESOURCE_ID, new MediaPlayer[MAX_CONCURRENT_CLIPS]);
            } else {
                _isBad = true;
            }
        }

        public MediaPlayer getMediaPlayer() {
            MediaPlayer mediaPlayer = null;

            // Calling play before initialize marks the clip bad for good, not just for this call.
            if (s_context == null) {
                _isBad = true;
                Log.e("AbstractBasicSound.getMediaPlayer", "s_activity == null");
            } else {
                try {
                    mediaPlayer = MediaPlayer.create(s_context, RESOURCE_ID);
                } catch(Throwable t) {
                    _isBad = true;
                    Log.e("AbstractBasicSound.getMediaPlayer", t.getMessage(), t);
                }
            }

            return mediaPlayer;
        }

        public boolean isBad() { return _isBad; }
    }
}
