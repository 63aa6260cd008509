/*
 * Robolectric tests of two behaviours. An app-open ad loaded during one start of AboutActivity is
 * shown over it only on a later start. The StringPair and StringIntPair parcelables survive a
 * round trip through marshalled bytes. The write and read helpers turn a Parcelable into bytes and
 * back into a Parcel positioned at its start, so each check compares byte arrays or read-back
 * fields.
 */
package com.prilevex.settings;

import static com.prilevex.settings.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import androidx.startup.InitializationProvider;

import app.settings.parcel.StringIntPair;
import app.settings.parcel.StringPair;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsAndParcelsTest {

    @Test
    public void appOpenAdLoadedOnOneStartShowsOnTheNext() {
        // The system's part: the manifest's provider attaches ProcessLifecycleOwner at start.
        Robolectric.setupContentProvider(InitializationProvider.class);
        MobileAds.setFillForTests(true);
        android.app.Activity shownBefore = FullScreenAd.lastShownOverForTests();
        try {
            ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).setup();
            idle();
            // The first start only loads; the activity an ad was last shown over is still the one
            // recorded before the test.
            assertSame(shownBefore, FullScreenAd.lastShownOverForTests());

            controller.pause().stop();
            // One second of main-looper time runs the work posted between the stop and the next
            // start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            controller.start();
            assertSame(controller.get(), FullScreenAd.lastShownOverForTests());
        } finally {
            MobileAds.setFillForTests(false);
        }
    }

    private static byte[] write(android.os.Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    private static Parcel read(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end of the data, so it is reset to 0 before a
        // CREATOR reads from it.
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void stringPairsReadBackWhatTheyWrote() {
        for (StringPair pair : new StringPair[] {new StringPair("key", "value"), new StringPair("key", null)}) {
            byte[] written = write(pair);
            // Writing the read-back pair again must give the same bytes, both for a full pair and
            // for one with a null value.
            assertArrayEquals(written, write(StringPair.CREATOR.createFromParcel(read(written))));
        }
        // A null field is left out, not written as an empty one.
        assertTrue(write(new StringPair("key", null)).length < write(new StringPair("key", "")).length);

        StringIntPair counted = StringIntPair.CREATOR.createFromParcel(read(write(new StringIntPair("wifi", 7))));
        assertEquals("wifi", counted.getKey());
        assertEquals(7, counted.getCount());
        assertNull(StringIntPair.CREATOR.createFromParcel(read(write(new StringIntPair(null, 3)))).getKey());
    }
}
