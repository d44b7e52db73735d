/*
 * Checks the state right after launch. Home is shown and the songbook is hidden, storage and audio
 * permissions are requested, exactly four English songs are listed, and a single AdView sits in
 * the ad container.
 */
package com.selderix.opmkaraoke;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnHomeWithTheEnglishSongsAndOneBanner() {
        MainActivity activity = TestApp.start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.homeView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notesView).getVisibility());
        // getLastRequestedPermission holds only the most recent request, so both permissions must
        // be asked for in one call and in this order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(4, list.getAdapter().getItemCount());
        // Every loaded song must carry the category EN, so the four rows are English songs only,
        // not merely a short list.
        assertTrue(activity.songs.stream().allMatch(song -> "EN".equals(song.category)));

        FrameLayout adContainer = activity.findViewById(R.id.adContainer);
        // Exactly one child means the banner is added only once during start-up.
        assertEquals(1, adContainer.getChildCount());
        assertTrue(adContainer.getChildAt(0) instanceof AdView);
    }
}
