/*
 * Checks both lyres: the full lyre opened from home, and the half lyre that the songbook's eye
 * toggle opens as a panel above the ad container. Every key of either lyre must play exactly the
 * one sound that KEYS pairs with it, checked against Robolectric's record of the resources
 * SoundPool played. The half lyre is closed by setting its height to 0, not by hiding it. The
 * toggle's left drawable shows which state the panel is in.
 */
package com.selderix.opmkaraoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class LyreTest {

    /** Each full key, its half-lyre key and the sound that both play. */
    private static final int[][] KEYS = {
            {R.id.a, R.id.aMin, R.raw.x1}, {R.id.b, R.id.bMin, R.raw.x2}, {R.id.c, R.id.cMin, R.raw.x3},
            {R.id.d, R.id.dMin, R.raw.x4}, {R.id.e, R.id.eMin, R.raw.x5}, {R.id.f, R.id.fMin, R.raw.x6},
            {R.id.g, R.id.gMin, R.raw.x7}, {R.id.a2, R.id.a2Min, R.raw.x8}, {R.id.b2, R.id.b2Min, R.raw.x9},
            {R.id.c2, R.id.c2Min, R.raw.x10}, {R.id.d2, R.id.d2Min, R.raw.x11}, {R.id.e2, R.id.e2Min, R.raw.x12},
            {R.id.f2, R.id.f2Min, R.raw.x13}, {R.id.g2, R.id.g2Min, R.raw.x14}, {R.id.a3, R.id.a3Min, R.raw.x15},
            {R.id.as, R.id.asMin, R.raw.xd1}, {R.id.cs, R.id.csMin, R.raw.xd2}, {R.id.ds, R.id.dsMin, R.raw.xd3},
            {R.id.fs, R.id.fsMin, R.raw.xd4}, {R.id.gs, R.id.gsMin, R.raw.xd5}, {R.id.as2, R.id.as2Min, R.raw.xd6},
            {R.id.cs2, R.id.cs2Min, R.raw.xd7}, {R.id.ds2, R.id.ds2Min, R.raw.xd8}, {R.id.fs2, R.id.fs2Min, R.raw.xd9},
            {R.id.gs2, R.id.gs2Min, R.raw.xd10},
    };

    private MainActivity activity;
    private ShadowSoundPool sounds;

    @Before
    public void start() {
        activity = TestApp.start();
        sounds = shadowOf(activity.soundPool);
    }

    /** Touches a key and checks that it played its own sound and no other. */
    private void assertPlays(int keyId, int sound) {
        // Clearing first matters: wasResourcePlayed would otherwise still report sounds from
        // earlier touches in the same test.
        sounds.clearPlayed();
        // Only ACTION_DOWN is sent, so a key has to sound on touch down, not on release or on a
        // click.
        TestApp.touchDown(activity.findViewById(keyId));
        for (int[] key : KEYS) {
            // For every row, the sound must have played exactly when it is the expected one. For
            // example, touching gs2Min passes only if xd10 played and the other 24 did not. The
            // key's resource name labels any failure.
            assertEquals(activity.getResources().getResourceEntryName(keyId), key[2] == sound, sounds.wasResourcePlayed(key[2]));
        }
    }

    private int eyeIcon() {
        // Index 0 of getCompoundDrawables is the left drawable, the one that carries the eye icon.
        return shadowOf(activity.notesEyeToggle.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void theLyreOpensFromHomePlaysAKeyAndItsBackClosesIt() {
        TestApp.click(activity.homeView, R.id.btn_lyre);
        assertEquals(View.VISIBLE, activity.lyreView.getVisibility());
        assertEquals(View.VISIBLE, activity.lyreEyeButton.getVisibility());

        assertPlays(R.id.a, R.raw.x1);

        TestApp.click(activity.lyreView, R.id.lyreBack);
        assertEquals(View.GONE, activity.lyreView.getVisibility());
    }

    @Test
    public void theEyeOpensAndClosesTheHalfLyreWhoseKeysPlayTheSameSounds() {
        TestApp.click(activity.homeView, R.id.btn_songbook);
        ToggleButton eye = activity.findViewById(R.id.notesEye);

        eye.performClick();
        TestApp.idle();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.lyreHalfView.getLayoutParams();
        assertEquals(View.VISIBLE, activity.lyreHalfView.getVisibility());
        // 420 dp converted to pixels and rounded: at density 1.0 that is 420, and at 1.5 it is 420
        // × 1.5 + 0.5 = 630.5, truncated to 630.
        assertEquals((int) (420 * activity.getResources().getDisplayMetrics().density + 0.5f), params.height);
        // The panel is anchored above the ad container by a layout rule, not by a fixed position.
        assertEquals(R.id.adContainer, params.getRules()[RelativeLayout.ABOVE]);
        assertEquals(R.drawable.ic_eye_off, eyeIcon());
        assertPlays(R.id.gs2Min, R.raw.xd10);

        TestApp.click(activity.lyreHalfView, R.id.lyreFullscreen);
        assertEquals(View.VISIBLE, activity.lyreView.getVisibility());
        // A full lyre opened from the half lyre hides its own eye button, whereas one opened from
        // home shows it.
        assertEquals(View.GONE, activity.lyreEyeButton.getVisibility());
        activity.onBackPressed();

        eye.performClick();
        TestApp.idle();
        // The toggle closes the panel by its height alone; visibility is not what is checked here.
        assertEquals(0, activity.lyreHalfView.getLayoutParams().height);
        assertEquals(R.drawable.ic_eye, eyeIcon());
    }

    @Test
    public void everyKeyOfBothLyresPlaysItsOwnSound() {
        // Each sound is checked twice, once through the full key and once through the matching
        // half key, without opening either lyre first.
        for (int[] key : KEYS) {
            assertPlays(key[0], key[2]);
            assertPlays(key[1], key[2]);
        }
    }

    @Test
    public void theFullLyresEyeOpensTheHalfLyreThatTheToggleThenCloses() {
        TestApp.click(activity.homeView, R.id.btn_lyre);
        TestApp.click(activity.lyreView, R.id.lyreEye);
        assertEquals(View.GONE, activity.lyreView.getVisibility());
        assertEquals(View.VISIBLE, activity.notesView.getVisibility());
        // After the full lyre's eye the half lyre has a positive height, so the next toggle press
        // is a close.
        assertTrue(activity.lyreHalfView.getLayoutParams().height > 0);

        TestApp.click(activity.notesView, R.id.notesEye);
        assertEquals(0, activity.lyreHalfView.getLayoutParams().height);
    }
}
