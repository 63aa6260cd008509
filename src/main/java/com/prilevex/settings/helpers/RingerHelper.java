/*
 * Reads and changes the ring stream through an AudioManager fetched from the given context on each
 * call. Volume is reported as a whole percentage of the stream maximum and moves one step at a
 * time, clamped to zero and the maximum. The ringer mode flips between normal and silent.
 */
package com.prilevex.settings.helpers;

import android.content.Context;
import android.media.AudioManager;

/**
 * Ring volume, changed one step at a time within the stream's range, and the ringer mode.
 */
public class RingerHelper {

    private static AudioManager getAudioManager(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static String getVolumePercent(Context context) {
        AudioManager audioManager = getAudioManager(context);
        // Integer division rounds down, so volume 5 of maximum 7 gives 500 / 7 = "71".
        return String.valueOf(audioManager.getStreamVolume(AudioManager.STREAM_RING) * 100
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
    }

    public static void increaseVolume(Context context) {
        AudioManager audioManager = getAudioManager(context);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING) + 1;
        audioManager.setStreamVolume(AudioManager.STREAM_RING,
                Math.min(volume, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)), 0);
    }

    public static void decreaseVolume(Context context) {
        AudioManager audioManager = getAudioManager(context);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING) - 1;
        // Clamping keeps a step down from volume 0 at 0 instead of asking for -1; the last
        // argument passes no flags.
        audioManager.setStreamVolume(AudioManager.STREAM_RING, Math.max(volume, 0), 0);
    }

    /**
     * Silent and vibrate both count as muted.
     */
    public static boolean isRingerMuted(Context context) {
        return getAudioManager(context).getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
    }

    public static void toggleRinger(Context context) {
        // Any muted mode, vibrate included, goes to normal, and normal always goes to silent,
        // never to vibrate.
        getAudioManager(context).setRingerMode(
                isRingerMuted(context) ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
    }
}
