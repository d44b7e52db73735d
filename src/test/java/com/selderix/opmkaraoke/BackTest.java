/*
 * Checks the back-press order of MainActivity. Each press closes the top layer: first the full
 * lyre, then the lyrics page, then the songbook back to home. On home, only a quick second press
 * asks to exit. back() both presses and drains the main looper, and TestApp.later sleeps between
 * presses so that a press is not taken as a quick second one.
 */
package com.selderix.opmkaraoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BackTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = TestApp.start();
    }

    /**
     * Idles after the press so that posted work, such as fragment transactions and view updates,
     * has run before any assertion reads the screen.
     */
    private void back() {
        activity.onBackPressed();
        TestApp.idle();
    }

    @Test
    public void backClosesTheLyreThenTheLyricsThenGoesHomeAndAQuickSecondBackAsksToExit() {
        TestApp.click(activity.homeView, R.id.btn_songbook);
        TestApp.tapRow(activity.findViewById(R.id.recyclerView), 0);
        TestApp.click(activity.lyreHalfView, R.id.lyreFullscreen);

        // The full lyre here was opened from the half lyre, so this first press closes only it and
        // the lyrics fragment stays.
        back();
        assertEquals(View.GONE, activity.lyreView.getVisibility());
        assertNotNull(TestApp.lyrics(activity));

        TestApp.later();
        back();
        assertNull(TestApp.lyrics(activity));
        // Closing the lyrics restores the key labels: the A3 key reads " A" again, its screw
        // shows, and no exit dialog was raised on the way.
        assertEquals(" A", ((Button) activity.findViewById(R.id.a3Min)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.a3MinScrew).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        TestApp.later();
        back();
        assertEquals(View.VISIBLE, activity.homeView.getVisibility());
        assertEquals(View.GONE, activity.notesView.getVisibility());

        // No later() comes before this press, so it counts as the quick second press on home and
        // raises the exit dialog.
        back();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit app?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) exit).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterTheFullLyresEyeOneBackGoesHome() {
        TestApp.click(activity.homeView, R.id.btn_lyre);
        TestApp.click(activity.lyreView, R.id.lyreEye);
        TestApp.later();

        back();
        assertEquals(View.VISIBLE, activity.homeView.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
