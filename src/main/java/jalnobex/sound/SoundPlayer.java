/*
 * Plays a loaded SoundPool sound at a volume that follows the device's music stream, unless muted.
 * Callers must set context and soundPool first, because playSound reads both without checking.
 */
package jalnobex.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

@SuppressWarnings("deprecation")
public class SoundPlayer {

    public static int defaultPriority = 1;
    public static int defaultMaxStreams = 2;

    public static boolean muted = false;
    public static Context context;
    public static SoundPool soundPool;

    private static boolean ready = false;

    public static int playSound (int soundID, int loop) {
        // Returns -1 without touching the pool when muted; otherwise the result is
        // SoundPool.play's stream ID.
        if (muted) return -1;

        AudioManager audioManager = (AudioManager) context.getSystemService (Context.AUDIO_SERVICE);
        // Both channels get current/max music volume, so a current level of 7 out of a maximum of
        // 15 plays at about 0.47.
        float currentVolume = audioManager.getStreamVolume (AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
        return SoundPlayer.soundPool.play (soundID, currentVolume / maxVolume,
            currentVolume / maxVolume, defaultPriority, loop, 1f);
    }

}
