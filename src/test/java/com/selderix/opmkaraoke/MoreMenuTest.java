/*
 * Checks the overflow menu on home and on the songbook. About, contact and rate each either show a
 * dialog or start an activity through an intent. Menu items are chosen by calling the latest
 * popup's click listener directly. Started intents are read from Robolectric's record of started
 * activities and are never actually launched.
 */
package com.selderix.opmkaraoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = TestApp.start();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutOpensAgainAfterItWasClosedAndItsPrivacyButtonOpensTheBrowser() {
        TestApp.click(activity.homeView, R.id.homeMore);
        TestApp.chooseMenuItem(R.id.menu_about);
        // The first about dialog is dismissed, and a second one is opened from the songbook's own
        // menu.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        first.dismiss();

        TestApp.click(activity.homeView, R.id.btn_songbook);
        TestApp.click(activity.notesView, R.id.notesMore);
        TestApp.chooseMenuItem(R.id.menu_about);
        Dialog second = ShadowDialog.getLatestDialog();
        // A new dialog must be built, and aboutView must be attached to a window again as part of
        // it.
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        assertTrue(activity.aboutView.isAttachedToWindow());

        // The privacy button starts a VIEW intent whose data is the policy page's address.
        TestApp.click(activity.aboutView, R.id.aboutPrivacy);
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://developer.example/privacypolicy/lyremaster.html", browser.getDataString());
    }

    @Test
    public void contactSendsTheTypedTextThroughAnEmailChooser() {
        TestApp.click(activity.homeView, R.id.homeMore);
        TestApp.chooseMenuItem(R.id.menu_contact);
        // The contact dialog is a MaterialDialog; the text typed into its input becomes the email
        // body.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.userInput)).setText("More OPM songs, please");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestApp.idle();

        // The email intent is wrapped in a chooser, so it is read back from the chooser's
        // EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The message/rfc822 type is what limits the chooser's choices to apps that handle email.
        assertEquals("message/rfc822", email.getType());
        assertEquals("More OPM songs, please", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStoreLink() {
        TestApp.click(activity.homeView, R.id.homeMore);
        TestApp.chooseMenuItem(R.id.menu_rate);
        // Without activity checks, starting the store-scheme intent succeeds, so it is the one
        // recorded.
        assertEquals("market://details?id=com.selderix.opmkaraoke", nextStarted().getDataString());
    }

    @Test
    public void rateFallsBackToTheWebLinkWhenNoAppTakesTheStoreLink() {
        String web = "https://play.google.com/store/apps/details?id=com.selderix.opmkaraoke";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(activity.getApplication()).checkActivities(true);

        TestApp.click(activity.homeView, R.id.homeMore);
        TestApp.chooseMenuItem(R.id.menu_rate);
        assertEquals(web, nextStarted().getDataString());
    }
}
