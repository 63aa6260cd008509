/*
 * Robolectric tests of the ringer helper and the network check, run against the shadowed audio and
 * connectivity services. Volume steps stop at the stream's bounds and report matching percentages.
 * The ringer toggle moves between silent and normal, with vibrate counted as muted. The transport
 * loop expects cellular and VPN to count as a connection and Ethernet not to.
 */
package com.prilevex.settings;

import static com.prilevex.settings.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.prilevex.settings.helpers.NetworkHelper;
import com.prilevex.settings.helpers.RingerHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void ringVolumeStepsStayWithinTheStreamRange() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        audio.setStreamVolume(AudioManager.STREAM_RING, max - 1, 0);
        RingerHelper.increaseVolume(app());
        // Starting one below max, the second step would pass it; the clamp holds the volume at
        // max, so the percentage is max * 100 / max = "100".
        RingerHelper.increaseVolume(app());
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals("100", RingerHelper.getVolumePercent(app()));

        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        RingerHelper.decreaseVolume(app());
        // From 1, the first step reaches 0 and the second is clamped there, giving "0".
        RingerHelper.decreaseVolume(app());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals("0", RingerHelper.getVolumePercent(app()));
    }

    @Test
    public void ringerTogglesBetweenSilentAndNormalAndVibrateCountsAsMuted() {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        RingerHelper.toggleRinger(app());
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertTrue(RingerHelper.isRingerMuted(app()));
        RingerHelper.toggleRinger(app());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());

        // Vibrate counts as muted, so the next toggle goes to normal rather than to silent.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        assertTrue(RingerHelper.isRingerMuted(app()));
        RingerHelper.toggleRinger(app());
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void onlyWifiCellularAndVpnCountAsOnline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] transports = {NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.TRANSPORT_VPN,
                NetworkCapabilities.TRANSPORT_ETHERNET};
        for (int transport : transports) {
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(transport);
            // Each pass replaces the active network's capabilities with a fresh set holding a
            // single transport.
            shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
            // Expected true for cellular and VPN, and false for Ethernet.
            assertEquals(transport != NetworkCapabilities.TRANSPORT_ETHERNET, NetworkHelper.hasNetworkConnection(app()));
        }
    }
}
