/*
 * Runs a lyre and songbook app on one activity. It switches between three stacked panels (home, a
 * searchable song list and the lyre) by changing their visibility, and layers lyrics, favourites
 * and recordings as fragments on the fragment back stack. onCreate wires every view, opens the
 * song database, loads 25 note samples into one SoundPool and posts the banner ad load until after
 * layout. Touches on any note key go to onTouch, which maps the view ID to a sample ID and plays
 * it. The lyreShown and halfViewShown flags track how the lyre is shown, and onBackPressed unwinds
 * those states before the fragment stack and the home panel.
 */
package com.selderix.opmkaraoke;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.selderix.opmkaraoke.fragments.FavouriteFragment;
import com.selderix.opmkaraoke.fragments.LyricsFragment;
import com.selderix.opmkaraoke.fragments.RecordingsFragment;
import com.selderix.opmkaraoke.songlist.Song;
import com.selderix.opmkaraoke.songlist.SongDatabase;
import com.selderix.opmkaraoke.songlist.SongSearchAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;

/**
 * Acts as the song list's click listener and as the one touch listener for all 50 note keys (25
 * main keys plus 25 labelled keys), so both callbacks must dispatch on the position or view ID
 * they receive.
 */
public class MainActivity extends AppCompatActivity implements SongSearchAdapter.SearchClickListener, View.OnTouchListener {

    /**
     * Opened in onCreate and closed in onDestroy; onItemClick looks songs up by ID here, so it has
     * to stay open for the whole life of the activity.
     */
    SongDatabase songDatabase;
    /**
     * Starts as the category 0 list handed to the adapter, but onItemClick replaces it with the
     * adapter's filtered list so that a tapped position matches what is on screen.
     */
    ArrayList<Song> songs;
    SongSearchAdapter songListAdapter;
    /**
     * Public and static, so code outside this activity can reach it without an activity reference;
     * clicking it calls highlightNoteLabels. It holds the view from whichever instance ran
     * onCreate last.
     */
    public static Button publicButton;
    Song selectedSong;
    /**
     * ID of the last song tapped in the list; stays 0 until onItemClick runs.
     */
    int selectedSongId = 0;
    /**
     * Time in milliseconds of the previous back press. It starts at 0, so the first press can
     * never fall inside the 700 ms window that brings up the exit prompt.
     */
    private long lastBackPressTime;

    /**
     * Panels from activity_main that the show and hide methods switch between; lyreHalfView is
     * sized by layout params rather than only by visibility.
     */
    RelativeLayout homeView, notesView, lyreView, lyreHalfView, frameView;
    ToggleButton notesEyeToggle;
    Button lyreEyeButton;
    /**
     * True while the half lyre panel has its 420 dp height. The notes eye toggle flips on this
     * flag, not on its own checked state, so the two cannot drift apart.
     */
    boolean halfViewShown = false;
    /**
     * True while the full lyre panel is visible; onBackPressed checks it first and hides the lyre
     * before it touches the fragment stack.
     */
    boolean lyreShown = false;

    /**
     * Inflated once in onCreate and reused by every About dialog, so the privacy button listener
     * on it is wired only once.
     */
    View aboutView;

    /**
     * Holds every note sample; the sample IDs that load returns are what onTouch hands back to
     * play.
     */
    SoundPool soundPool;
    /**
     * Set to true by the load-complete callback once any sample has finished decoding, and never
     * reset.
     */
    boolean soundLoaded;

    /**
     * Second set of natural keys. Each plays the same sample as its counterpart among the main
     * keys, and each carries a label that highlightNoteLabels and resetNoteLabels restyle.
     */
    Button aMinButton, bMinButton,cMinButton,dMinButton,eMinButton,fMinButton,gMinButton;
    /**
     * Sample IDs returned by SoundPool.load for the first run of seven naturals; they are only
     * meaningful to the pool that produced them.
     */
    int noteSoundA, noteSoundB, noteSoundC, noteSoundD, noteSoundE, noteSoundF, noteSoundG;
    /**
     * Raw resource IDs, filled in onCreate and passed straight to load.
     */
    int soundRawX1, soundRawX2, soundRawX3, soundRawX4, soundRawX5, soundRawX6, soundRawX7;

    /**
     * Second run of seven natural keys, with their sample IDs and raw resource IDs laid out as in
     * the first run.
     */
    Button a2MinButton, b2MinButton,c2MinButton,d2MinButton,e2MinButton,f2MinButton,g2MinButton;
    int noteSoundA2, noteSoundB2, noteSoundC2, noteSoundD2, noteSoundE2, noteSoundF2, noteSoundG2;
    int soundRawX8, soundRawX9, soundRawX10, soundRawX11, soundRawX12, soundRawX13, soundRawX14;

    /**
     * The one key after the second run of naturals; its main and labelled versions both play
     * noteSoundA3.
     */
    Button a3MinButton;
    int noteSoundA3;
    int soundRawX15;

    /**
     * Sharp keys come in runs of five, one each for A, C, D, F and G, with no B or E sharp.
     */
    Button asMinButton,csMinButton,dsMinButton,fsMinButton,gsMinButton;
    int noteSoundAs,noteSoundCs,noteSoundDs,noteSoundFs,noteSoundGs;
    int soundRawXd1,soundRawXd2,soundRawXd3,soundRawXd4,soundRawXd5;

    Button as2MinButton,cs2MinButton,ds2MinButton,fs2MinButton,gs2MinButton;
    int noteSoundAs2,noteSoundCs2,noteSoundDs2,noteSoundFs2,noteSoundGs2;
    int soundRawXd6,soundRawXd7,soundRawXd8,soundRawXd9,soundRawXd10;

    /**
     * Decorations beside each labelled key. highlightNoteLabels hides them and resetNoteLabels
     * shows them again, and both find each one by ID again before changing it.
     */
    View aMinScrewView, bMinScrewView,cMinScrewView,dMinScrewView,eMinScrewView,fMinScrewView,gMinScrewView;
    View a2MinScrewView, b2MinScrewView,c2MinScrewView,d2MinScrewView,e2MinScrewView,f2MinScrewView,g2MinScrewView;
    View a3MinScrewView;
    View asMinScrewView,csMinScrewView,dsMinScrewView,fsMinScrewView,gsMinScrewView;
    View as2MinScrewView,cs2MinScrewView,ds2MinScrewView,fs2MinScrewView,gs2MinScrewView;

    /** Shows the full lyre view with its eye button visible. */
    private void onLyreButtonClick(View v) { showLyreView(); lyreEyeButton.setVisibility(View.VISIBLE); }

    /**
     * Uses the captured button as the popup anchor; v is the same view and is not needed.
     */
    private void onHomeMoreClick(Button b, View v) { showMoreMenu(b); }

    /**
     * Adds the favourites fragment on top of frameLayout instead of replacing what is there, and
     * records it on the back stack, so a back press pops it and resetNoteLabels runs.
     */
    private void openFavorites(View v){
        FavouriteFragment myFragment = new FavouriteFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.frameLayout, myFragment, "FavoriteFragment");
        ft.addToBackStack("FavoriteFragment");
        ft.commit();
    }

    /**
     * Same add-and-push pattern as openFavorites, under the recordings tag.
     */
    private void openRecordings(View v){
        RecordingsFragment fragment = new RecordingsFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.frameLayout, fragment, "RecordFragment");
        ft.addToBackStack("RecordFragment");
        ft.commit();
    }

    /**
     * Goes through onBackPressed so the on-screen back button and the system back key share one
     * sequence of states, including the double-press exit prompt.
     */
    private void onNotesBackClick(View v) { onBackPressed(); }

    private void onNotesMoreClick(Button b, View v) { showMoreMenu(b); }

    /**
     * Opens the privacy page in any app that handles ACTION_VIEW for web links. If none is
     * installed, startActivity throws ActivityNotFoundException and a short toast is shown
     * instead.
     */
    private void openPrivacyPolicy(View v){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        try {
            browserIntent.setData(Uri.parse("https://developer.example/privacypolicy/lyremaster.html"));
            startActivity(browserIntent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "No website found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares onBackPressed with the system back key, so from the full lyre it hides the lyre
     * first.
     */
    private void onLyreBackClick(View v) { onBackPressed(); }

    /**
     * Builds a send intent addressed to the fixed contact address, with the dialog's text as the
     * body; the message/rfc822 type narrows the chooser to apps that accept mail. The dialog and
     * action parameters are there only to match the positive-button callback. An empty field still
     * sends, with an empty body.
     */
    private void sendFeedbackEmail(EditText userInput, MaterialDialog dialog, DialogAction which) {
        String message = userInput.getText().toString();

        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@developer.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Improvement of Lyre Master");
        i.putExtra(Intent.EXTRA_TEXT, message);
        i.setType("message/rfc822");
        startActivity(Intent.createChooser(i, "Send email via:"));
    }

    /**
     * Handles the three overflow menu entries, and any other ID falls through to default. It
     * always returns false, which reports the click as not consumed by this listener.
     */
    private boolean onMoreMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_about:
                showAboutDialog();
                break;
            case R.id.menu_contact:
                showContactDialog();
                break;
            case R.id.menu_rate:
                final String appPackageName = "com.selderix.opmkaraoke";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                try {
                    intent.setData(Uri.parse("market://details?id=" + appPackageName));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Opens the song list panel with the lyre as a fixed-height strip pinned above the ad
     * container. It also hides the home and full lyre panels and clears lyreShown, so the next
     * back press does not treat the full lyre as open.
     */
    private void showHalfLyreView() {
        float d = getApplicationContext().getResources().getDisplayMetrics().density;
        // Converts 420 dp to pixels with rounding: at density 2.75 this is 420 * 2.75 + 0.5 =
        // 1155.5, which the cast truncates to 1155 px. Without the + 0.5 a value such as 1102.5
        // would drop to 1102 instead of rounding up to 1103.
        int heightInPixels = (int)(420 * d + 0.5f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInPixels);
        params.addRule(RelativeLayout.ABOVE, R.id.adContainer);
        lyreHalfView.setLayoutParams(params);
        halfViewShown = true;
        // The eye-off icon marks that the strip is open and the next toggle will close it.
        notesEyeToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_eye_off,0,0,0);
        homeView.setVisibility(View.GONE);
        lyreView.setVisibility(View.GONE);
        lyreShown = false;
        notesView.setVisibility(View.VISIBLE);
        lyreHalfView.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses the strip to height 0 rather than hiding it, keeping its rule above adContainer.
     * Visibility is left alone; callers that need the panel gone set GONE themselves. Clearing
     * halfViewShown makes the next toggle open it again.
     */
    private void hideHalfLyreView(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.addRule(RelativeLayout.ABOVE, R.id.adContainer);
        lyreHalfView.setLayoutParams(params);
        halfViewShown = false;
        notesEyeToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_eye, 0,0,0);
    }

    /**
     * Only makes the full lyre visible over whatever is showing, without hiding the other panels;
     * lyreShown makes the next back press close it first.
     */
    private void showLyreView() { lyreView.setVisibility(View.VISIBLE); lyreShown = true; }

    /**
     * Shows the song list with the half lyre both hidden and collapsed, so the eye toggle next
     * opens it from the closed state.
     */
    private void showNotesView() { homeView.setVisibility(View.GONE); lyreView.setVisibility(View.GONE); notesView.setVisibility(View.VISIBLE); lyreHalfView.setVisibility(View.GONE); hideHalfLyreView(); }

    /**
     * Reuses the single aboutView; passing true to customView wraps it in a scroll view inside the
     * dialog.
     */
    private void showAboutDialog() {
        new MaterialDialog.Builder(this).customView(aboutView, true).show();
    }

    /**
     * Inflates a new input layout on every call, so each dialog has its own EditText. The Send
     * lambda captures that field and reads its text only when the button is pressed.
     */
    private void showContactDialog() {
        final View dialogView = getLayoutInflater().inflate(R.layout.input_user, null);
        final EditText userInput = dialogView.findViewById(R.id.userInput);

        new MaterialDialog.Builder(this).title("Contact Us").customView(dialogView, true).negativeText("Cancel").positiveText("Send").onPositive((dialog, which) -> sendFeedbackEmail(userInput, dialog, which)).backgroundColorRes(R.color.whiteColor).titleColorRes(R.color.blackColor).contentColorRes(R.color.darkGrayColor).negativeColorRes(R.color.graytext).positiveColorRes(R.color.colorBrown).show();
    }

    /**
     * Builds the overflow menu from menu_more, anchored at v, and sends item clicks to
     * onMoreMenuItemClick.
     */
    private void showMoreMenu(View v) {
        PopupMenu popup = new PopupMenu(getApplicationContext(), v);
        popup.inflate(R.menu.menu_more);
        popup.setOnMenuItemClickListener(menuItem -> onMoreMenuItemClick(menuItem));
        popup.show();
    }

    /**
     * Replaced by each loadBannerAd call and added as the only child of adContainer.
     */
    private AdView adView;
    private FrameLayout adContainer;

    /**
     * Works out the width of an anchored adaptive banner in dp. Example: if the container has not
     * been laid out yet (width 0) on a 1080 px wide screen at density 2.75, the width falls back
     * to 1080, and 1080 / 2.75 = 392.7 is truncated to 392 dp.
     */
    private AdSize createAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // getWidth returns 0 until the container has been laid out, which is why onCreate posts
        // loadBannerAd instead of calling it directly.
        float adWidthPixels = adContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = widthPixels;
        }

        // The ads API takes width in dp, so the pixel width is divided by density and the fraction
        // dropped.
        int adWidth = (int) (adWidthPixels / density);
        // Return a full-width adaptive ad size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    /**
     * Expects adContainer to be measured already, which the post in onCreate arranges.
     * removeAllViews clears any earlier banner so the container holds at most one ad view.
     */
    private void loadBannerAd() {
        // Create the banner ad view
        adView = new AdView(getApplicationContext());
        adView.setAdUnitId(getString(R.string.admob_banner_unit_id));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = createAdSize();
        // The size is applied before loadAd, since the request goes out with the ad view's size.
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Puts every labelled key back to its plain look: grey, regular weight, sharps at 11 sp and
     * naturals at 14 sp, with their decorations visible. It undoes highlightNoteLabels and runs
     * whenever onBackPressed pops a fragment.
     */
    private void resetNoteLabels() {
        gs2MinButton.setText("G# ");
        gs2MinButton.setTextSize(11);
        gs2MinButton.setTextColor(getResources().getColor(R.color.greyColor));
        gs2MinButton.setTypeface(Typeface.DEFAULT);
        // Finds the decoration by ID again before showing it, so the field always points at the
        // view in the current layout.
        gs2MinScrewView = findViewById(R.id.gs2MinScrew);
        gs2MinScrewView.setVisibility(View.VISIBLE);

        fs2MinButton.setText("F# ");
        fs2MinButton.setTextSize(11);
        fs2MinButton.setTextColor(getResources().getColor(R.color.greyColor));
        fs2MinButton.setTypeface(Typeface.DEFAULT);
        fs2MinScrewView = findViewById(R.id.fs2MinScrew);
        fs2MinScrewView.setVisibility(View.VISIBLE);
        
        ds2MinButton.setText("D# ");
        ds2MinButton.setTextSize(11);
        ds2MinButton.setTextColor(getResources().getColor(R.color.greyColor));
        ds2MinButton.setTypeface(Typeface.DEFAULT);
        ds2MinScrewView = findViewById(R.id.ds2MinScrew);
        ds2MinScrewView.setVisibility(View.VISIBLE);

        cs2MinButton.setText("C# ");
        cs2MinButton.setTextSize(11);
        cs2MinButton.setTextColor(getResources().getColor(R.color.greyColor));
        cs2MinButton.setTypeface(Typeface.DEFAULT);
        cs2MinScrewView = findViewById(R.id.cs2MinScrew);
        cs2MinScrewView.setVisibility(View.VISIBLE);

        as2MinButton.setText("A# ");
        as2MinButton.setTextSize(11);
        as2MinButton.setTextColor(getResources().getColor(R.color.greyColor));
        as2MinButton.setTypeface(Typeface.DEFAULT);
        as2MinScrewView = findViewById(R.id.as2MinScrew);
        as2MinScrewView.setVisibility(View.VISIBLE);

        gsMinButton.setText("G# ");
        gsMinButton.setTextSize(11);
        gsMinButton.setTextColor(getResources().getColor(R.color.greyColor));
        gsMinButton.setTypeface(Typeface.DEFAULT);
        gsMinScrewView = findViewById(R.id.gsMinScrew);
        gsMinScrewView.setVisibility(View.VISIBLE);

        fsMinButton.setText("F# ");
        fsMinButton.setTextSize(11);
        fsMinButton.setTextColor(getResources().getColor(R.color.greyColor));
        fsMinButton.setTypeface(Typeface.DEFAULT);
        fsMinScrewView = findViewById(R.id.fsMinScrew);
        fsMinScrewView.setVisibility(View.VISIBLE);

        dsMinButton.setText("D# ");
        dsMinButton.setTextSize(11);
        dsMinButton.setTextColor(getResources().getColor(R.color.greyColor));
        dsMinButton.setTypeface(Typeface.DEFAULT);
        dsMinScrewView = findViewById(R.id.dsMinScrew);
        dsMinScrewView.setVisibility(View.VISIBLE);

        csMinButton.setText("C# ");
        csMinButton.setTextSize(11);
        csMinButton.setTextColor(getResources().getColor(R.color.greyColor));
        csMinButton.setTypeface(Typeface.DEFAULT);
        csMinScrewView = findViewById(R.id.csMinScrew);
        csMinScrewView.setVisibility(View.VISIBLE);

        asMinButton.setText("A# ");
        asMinButton.setTextSize(11);
        asMinButton.setTextColor(getResources().getColor(R.color.greyColor));
        asMinButton.setTypeface(Typeface.DEFAULT);
        asMinScrewView = findViewById(R.id.asMinScrew);
        asMinScrewView.setVisibility(View.VISIBLE);

        // Naturals return to 14 sp, larger than the 11 sp used for the sharps above.
        a3MinButton.setText(" A");
        a3MinButton.setTextSize(14);
        a3MinButton.setTextColor(getResources().getColor(R.color.greyColor));
        a3MinButton.setTypeface(Typeface.DEFAULT);
        a3MinScrewView = findViewById(R.id.a3MinScrew);
        a3MinScrewView.setVisibility(View.VISIBLE);

        g2MinButton.setText(" G");
        g2MinButton.setTextSize(14);
        g2MinButton.setTextColor(getResources().getColor(R.color.greyColor));
        g2MinButton.setTypeface(Typeface.DEFAULT);
        g2MinScrewView = findViewById(R.id.g2MinScrew);
        g2MinScrewView.setVisibility(View.VISIBLE);

        f2MinButton.setText(" F");
        f2MinButton.setTextSize(14);
        f2MinButton.setTextColor(getResources().getColor(R.color.greyColor));
        f2MinButton.setTypeface(Typeface.DEFAULT);
        f2MinScrewView = findViewById(R.id.f2MinScrew);
        f2MinScrewView.setVisibility(View.VISIBLE);

        e2MinButton.setText(" E");
        e2MinButton.setTextSize(14);
        e2MinButton.setTextColor(getResources().getColor(R.color.greyColor));
        e2MinButton.setTypeface(Typeface.DEFAULT);
        e2MinScrewView = findViewById(R.id.e2MinScrew);
        e2MinScrewView.setVisibility(View.VISIBLE);

        d2MinButton.setText(" D");
        d2MinButton.setTextSize(14);
        d2MinButton.setTextColor(getResources().getColor(R.color.greyColor));
        d2MinButton.setTypeface(Typeface.DEFAULT);
        d2MinScrewView = findViewById(R.id.d2MinScrew);
        d2MinScrewView.setVisibility(View.VISIBLE);

        c2MinButton.setText(" C");
        c2MinButton.setTextSize(14);
        c2MinButton.setTextColor(getResources().getColor(R.color.greyColor));
        c2MinButton.setTypeface(Typeface.DEFAULT);
        c2MinScrewView = findViewById(R.id.c2MinScrew);
        c2MinScrewView.setVisibility(View.VISIBLE);

        b2MinButton.setText(" B");
        b2MinButton.setTextSize(14);
        b2MinButton.setTextColor(getResources().getColor(R.color.greyColor));
        b2MinButton.setTypeface(Typeface.DEFAULT);
        b2MinScrewView = findViewById(R.id.b2MinScrew);
        b2MinScrewView.setVisibility(View.VISIBLE);

        a2MinButton.setText(" A");
        a2MinButton.setTextSize(14);
        a2MinButton.setTextColor(getResources().getColor(R.color.greyColor));
        a2MinButton.setTypeface(Typeface.DEFAULT);
        a2MinScrewView = findViewById(R.id.a2MinScrew);
        a2MinScrewView.setVisibility(View.VISIBLE);

        gMinButton.setText(" G");
        gMinButton.setTextSize(14);
        gMinButton.setTextColor(getResources().getColor(R.color.greyColor));
        gMinButton.setTypeface(Typeface.DEFAULT);
        gMinScrewView = findViewById(R.id.gMinScrew);
        gMinScrewView.setVisibility(View.VISIBLE);

        fMinButton.setText(" F");
        fMinButton.setTextSize(14);
        fMinButton.setTextColor(getResources().getColor(R.color.greyColor));
        fMinButton.setTypeface(Typeface.DEFAULT);
        fMinScrewView = findViewById(R.id.fMinScrew);
        fMinScrewView.setVisibility(View.VISIBLE);

        eMinButton.setText(" E");
        eMinButton.setTextSize(14);
        eMinButton.setTextColor(getResources().getColor(R.color.greyColor));
        eMinButton.setTypeface(Typeface.DEFAULT);
        eMinScrewView = findViewById(R.id.eMinScrew);
        eMinScrewView.setVisibility(View.VISIBLE);

        dMinButton.setText(" D");
        dMinButton.setTextSize(14);
        dMinButton.setTextColor(getResources().getColor(R.color.greyColor));
        dMinButton.setTypeface(Typeface.DEFAULT);
        dMinScrewView = findViewById(R.id.dMinScrew);
        dMinScrewView.setVisibility(View.VISIBLE);

        cMinButton.setText(" C");
        cMinButton.setTextSize(14);
        cMinButton.setTextColor(getResources().getColor(R.color.greyColor));
        cMinButton.setTypeface(Typeface.DEFAULT);
        cMinScrewView = findViewById(R.id.cMinScrew);
        cMinScrewView.setVisibility(View.VISIBLE);

        bMinButton.setText(" B");
        bMinButton.setTextSize(14);
        bMinButton.setTextColor(getResources().getColor(R.color.greyColor));
        bMinButton.setTypeface(Typeface.DEFAULT);
        bMinScrewView = findViewById(R.id.bMinScrew);
        bMinScrewView.setVisibility(View.VISIBLE);

        aMinButton.setText(" A");
        aMinButton.setTextSize(14);
        aMinButton.setTextColor(getResources().getColor(R.color.greyColor));
        aMinButton.setTypeface(Typeface.DEFAULT);
        aMinScrewView = findViewById(R.id.aMinScrew);
        aMinScrewView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns to the home panel, hiding the other panels and collapsing the half lyre. lyreShown
     * is left alone because onBackPressed calls this only when that flag is already false.
     */
    private void showHomeView() {
        homeView.setVisibility(View.VISIBLE);
        lyreView.setVisibility(View.GONE);
        notesView.setVisibility(View.GONE);
        lyreHalfView.setVisibility(View.GONE);
        hideHalfLyreView();
    }

    /**
     * Closes the activity once the exit dialog's Yes button is pressed.
     */
    private void onExitConfirmed(@SuppressWarnings("unused") DialogInterface dialog, @SuppressWarnings("unused") int which) { finish(); }

    /**
     * The eye button on the full lyre drops to the half strip, and showHalfLyreView also hides the
     * full lyre.
     */
    private void onLyreEyeClick(View v) {
        showHalfLyreView();
    }

    /**
     * The songbook entry on home opens the song list with the half lyre collapsed.
     */
    private void onSongbookClick(View v) { showNotesView(); }

    /**
     * Restyles the labelled keys as if a song had been chosen.
     */
    private void onPublicButtonClick(View v) { highlightNoteLabels(); }

    /**
     * Reads LyricsFragment's static isRecording flag and refuses to switch to the full lyre while
     * it is set. Otherwise it shows the lyre and hides the eye button, which is only visible when
     * the lyre is opened from home.
     */
    private void onFullscreenClick(View v) {
        if (LyricsFragment.isRecording) {
            Toast.makeText(getApplicationContext(), "Please stop recording first.", Toast.LENGTH_SHORT).show();
        } else {
            showLyreView();
            lyreEyeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Wires every part of the activity in one pass. Listeners are attached before some of the
     * fields they use (such as the labelled key buttons) are assigned. This works because touch
     * and click callbacks only arrive after onCreate returns. The RequiresApi level covers the
     * Activity.requestPermissions call, which exists from API 23.
     */
    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Puts the window in fullscreen so the status bar is hidden.
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Inflated with no parent, so the root's XML layout params are not applied until the
        // dialog hosts it.
        aboutView = getLayoutInflater().inflate(R.layout.dialog_about, null);

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};

        // Checks only the storage permission but asks for both, so audio recording is requested
        // here only when storage is also missing. Nothing here handles the result.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(permissions,0);
        }

        homeView = findViewById(R.id.homeView);
        notesView = findViewById(R.id.notesView);
        lyreView = findViewById(R.id.lyreView);
        lyreHalfView = findViewById(R.id.lyreHalfView);
        frameView = findViewById(R.id.frameLayout);

        // open must come before any query; getByCategory(0) supplies the list shown at start.
        songDatabase = new SongDatabase(getApplicationContext());
        songDatabase.open();
        songs = songDatabase.getByCategory(0);

        RecyclerView rv = findViewById(R.id.recyclerView);
        // The activity is passed twice, once as the context and once as the listener that receives
        // onItemClick.
        songListAdapter = new SongSearchAdapter(this, songs,this);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setAdapter(songListAdapter);

        // Filters the list by title or band as the reader types; an empty field shows every song.
        EditText searchField = findViewById(R.id.notesSearch);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs off the UI thread and the adapter updates the list when results
                // arrive, so getFilteredSongs can lag a keystroke behind.
                songListAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lyreEyeButton = findViewById(R.id.lyreEye);
        // Tapping the eye on the full lyre switches to the half strip.
        lyreEyeButton.setOnClickListener(this::onLyreEyeClick);

        //home

        TextView songbookButton = findViewById(R.id.btn_songbook);
        songbookButton.setOnClickListener(this::onSongbookClick);

        TextView lyreButton = findViewById(R.id.btn_lyre);
        lyreButton.setOnClickListener(this::onLyreButtonClick);

        Button homeButton = findViewById(R.id.homeMore);
        // The lambda captures homeButton so the popup is anchored to it.
        homeButton.setOnClickListener(v -> onHomeMoreClick(homeButton, v));

        //Notes

        Button favoriteButton = findViewById(R.id.notesFavorite);
        favoriteButton.setOnClickListener(v -> openFavorites(v));

        Button recordingsButton = findViewById(R.id.notesRecordings);
        // Each tap adds another recordings fragment to the stack.
        recordingsButton.setOnClickListener(v -> openRecordings(v));

        Button backOfNotesButton = findViewById(R.id.notesBack);
        backOfNotesButton.setOnClickListener(this::onNotesBackClick);

        Button notesButton = findViewById(R.id.notesMore);
        notesButton.setOnClickListener(v -> onNotesMoreClick(notesButton, v));

        //about

        Button privacyButton = aboutView.findViewById(R.id.aboutPrivacy);
        // The listener lives on aboutView itself, so it works in every dialog that shows that
        // view.
        privacyButton.setOnClickListener(v -> openPrivacyPolicy(v));

        AudioManager am = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        int currentLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxLevel = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        //Lyre

        Button lyreBackButton = findViewById(R.id.lyreBack);
        // Back on the lyre panel follows the same path as the system back key.
        lyreBackButton.setOnClickListener(this::onLyreBackClick);

        //button listeners

        Button aButton = findViewById(R.id.a);
        Button bButton = findViewById(R.id.b);
        Button cButton = findViewById(R.id.c);
        Button dButton = findViewById(R.id.d);
        Button eButton = findViewById(R.id.e);
        Button fButton = findViewById(R.id.f);
        Button gButton = findViewById(R.id.g);
        Button a2Button = findViewById(R.id.a2);
        Button b2Button = findViewById(R.id.b2);
        Button c2Button = findViewById(R.id.c2);
        Button d2Button = findViewById(R.id.d2);
        Button e2Button = findViewById(R.id.e2);
        Button f2Button = findViewById(R.id.f2);
        Button g2Button = findViewById(R.id.g2);
        Button a3Button = findViewById(R.id.a3);

        Button asButton = findViewById(R.id.as);
        Button csButton = findViewById(R.id.cs);
        Button dsButton = findViewById(R.id.ds);
        Button fsButton = findViewById(R.id.fs);
        Button gsButton = findViewById(R.id.gs);
        Button as2Button = findViewById(R.id.as2);
        Button cs2Button = findViewById(R.id.cs2);
        Button ds2Button = findViewById(R.id.ds2);
        Button fs2Button = findViewById(R.id.fs2);
        Button gs2Button = findViewById(R.id.gs2);

        // Every main key shares this activity as its touch listener; onTouch tells them apart by
        // view ID.
        aButton.setOnTouchListener(this);
        bButton.setOnTouchListener(this);
        cButton.setOnTouchListener(this);
        dButton.setOnTouchListener(this);
        eButton.setOnTouchListener(this);
        fButton.setOnTouchListener(this);
        gButton.setOnTouchListener(this);
        a2Button.setOnTouchListener(this);
        b2Button.setOnTouchListener(this);
        c2Button.setOnTouchListener(this);
        d2Button.setOnTouchListener(this);
        e2Button.setOnTouchListener(this);
        f2Button.setOnTouchListener(this);
        g2Button.setOnTouchListener(this);

        a3Button.setOnTouchListener(this);

        asButton.setOnTouchListener(this);
        csButton.setOnTouchListener(this);
        dsButton.setOnTouchListener(this);
        fsButton.setOnTouchListener(this);
        gsButton.setOnTouchListener(this);

        as2Button.setOnTouchListener(this);
        cs2Button.setOnTouchListener(this);
        ds2Button.setOnTouchListener(this);
        fs2Button.setOnTouchListener(this);
        gs2Button.setOnTouchListener(this);

        // Up to 24 samples can sound at once on the music stream; past that, SoundPool stops one
        // of the playing streams to make room for the new one.
        soundPool = new SoundPool(24, AudioManager.STREAM_MUSIC,0);

        // Raw IDs are copied into fields before loading; the x1 to x15 and xd1 to xd10 files map
        // to keys only through the assignments below.
        soundRawX1=R.raw.x1;
        soundRawX2=R.raw.x2;
        soundRawX3=R.raw.x3;
        soundRawX4=R.raw.x4;
        soundRawX5=R.raw.x5;
        soundRawX6=R.raw.x6;
        soundRawX7=R.raw.x7;

        soundRawX8=R.raw.x8;
        soundRawX9=R.raw.x9;
        soundRawX10=R.raw.x10;
        soundRawX11=R.raw.x11;
        soundRawX12=R.raw.x12;
        soundRawX13=R.raw.x13;
        soundRawX14=R.raw.x14;

        soundRawX15=R.raw.x15;

        soundRawXd1=R.raw.xd1;
        soundRawXd2=R.raw.xd2;
        soundRawXd3=R.raw.xd3;
        soundRawXd4=R.raw.xd4;
        soundRawXd5=R.raw.xd5;

        soundRawXd6=R.raw.xd6;
        soundRawXd7=R.raw.xd7;
        soundRawXd8=R.raw.xd8;
        soundRawXd9=R.raw.xd9;
        soundRawXd10=R.raw.xd10;

        // Called once for each sample as it finishes decoding; the flag goes true on the first one
        // and stays true.
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            soundLoaded = true;
            }
        });

        // load returns a sample ID at once while decoding goes on in the background; playing an ID
        // before it has loaded produces no sound.
        noteSoundA = soundPool.load(this,soundRawX1,1);
        noteSoundB= soundPool.load(this,soundRawX2,1);
        noteSoundC= soundPool.load(this,soundRawX3,1);
        noteSoundD= soundPool.load(this,soundRawX4,1);
        noteSoundE= soundPool.load(this,soundRawX5,1);
        noteSoundF= soundPool.load(this,soundRawX6,1);
        noteSoundG= soundPool.load(this,soundRawX7,1);

        noteSoundA2 = soundPool.load(this,soundRawX8,1);
        noteSoundB2= soundPool.load(this,soundRawX9,1);
        noteSoundC2= soundPool.load(this,soundRawX10,1);
        noteSoundD2= soundPool.load(this,soundRawX11,1);
        noteSoundE2= soundPool.load(this,soundRawX12,1);
        noteSoundF2= soundPool.load(this,soundRawX13,1);
        noteSoundG2= soundPool.load(this,soundRawX14,1);

        noteSoundA3= soundPool.load(this,soundRawX15,1);

        // The ten sharp samples, five for each run, loaded after the fifteen naturals.
        noteSoundAs= soundPool.load(this,soundRawXd1,1);
        noteSoundCs= soundPool.load(this,soundRawXd2,1);
        noteSoundDs= soundPool.load(this,soundRawXd3,1);
        noteSoundFs= soundPool.load(this,soundRawXd4,1);
        noteSoundGs= soundPool.load(this,soundRawXd5,1);

        noteSoundAs2= soundPool.load(this,soundRawXd6,1);
        noteSoundCs2= soundPool.load(this,soundRawXd7,1);
        noteSoundDs2= soundPool.load(this,soundRawXd8,1);
        noteSoundFs2= soundPool.load(this,soundRawXd9,1);
        noteSoundGs2= soundPool.load(this,soundRawXd10,1);

        soundPool.play(noteSoundA,0,0,1,-1,1);

        publicButton = findViewById(R.id.publicStaticButton);
        // Clicks on this static button highlight the labels, the same step that onItemClick ends
        // with.
        publicButton.setOnClickListener(this::onPublicButtonClick);

        notesEyeToggle = findViewById(R.id.notesEye);
        // isChecked is ignored; halfViewShown alone decides whether the strip opens or closes.
        notesEyeToggle.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton bView, boolean isChecked) {
                        if (!halfViewShown) {
                            showHalfLyreView();
                        } else {
                            hideHalfLyreView();
                        }
                    }
                });

        Button fullscreenButton = findViewById(R.id.lyreFullscreen);
        // Opens the full lyre unless a recording is in progress.
        fullscreenButton.setOnClickListener(this::onFullscreenClick);

        // The labelled keys are found here; both resetNoteLabels and highlightNoteLabels assume
        // these fields are set.
        aMinButton = findViewById(R.id.aMin);
        bMinButton = findViewById(R.id.bMin);
        cMinButton = findViewById(R.id.cMin);
        dMinButton = findViewById(R.id.dMin);
        eMinButton = findViewById(R.id.eMin);
        fMinButton = findViewById(R.id.fMin);
        gMinButton = findViewById(R.id.gMin);

        a2MinButton = findViewById(R.id.a2Min);
        b2MinButton = findViewById(R.id.b2Min);
        c2MinButton = findViewById(R.id.c2Min);
        d2MinButton = findViewById(R.id.d2Min);
        e2MinButton = findViewById(R.id.e2Min);
        f2MinButton = findViewById(R.id.f2Min);
        g2MinButton = findViewById(R.id.g2Min);
        a3MinButton = findViewById(R.id.a3Min);

        asMinButton = findViewById(R.id.asMin);
        csMinButton = findViewById(R.id.csMin);
        dsMinButton = findViewById(R.id.dsMin);
        fsMinButton = findViewById(R.id.fsMin);
        gsMinButton = findViewById(R.id.gsMin);

        as2MinButton = findViewById(R.id.as2Min);
        cs2MinButton = findViewById(R.id.cs2Min);
        ds2MinButton = findViewById(R.id.ds2Min);
        fs2MinButton = findViewById(R.id.fs2Min);
        gs2MinButton = findViewById(R.id.gs2Min);

        // The labelled keys use the same touch listener and play the same samples as the main keys
        // with matching names.
        aMinButton.setOnTouchListener(this);
        bMinButton.setOnTouchListener(this);
        cMinButton.setOnTouchListener(this);
        dMinButton.setOnTouchListener(this);
        eMinButton.setOnTouchListener(this);
        fMinButton.setOnTouchListener(this);
        gMinButton.setOnTouchListener(this);

        a2MinButton.setOnTouchListener(this);
        b2MinButton.setOnTouchListener(this);
        c2MinButton.setOnTouchListener(this);
        d2MinButton.setOnTouchListener(this);
        e2MinButton.setOnTouchListener(this);
        f2MinButton.setOnTouchListener(this);
        g2MinButton.setOnTouchListener(this);
        a3MinButton.setOnTouchListener(this);

        asMinButton.setOnTouchListener(this);
        csMinButton.setOnTouchListener(this);
        dsMinButton.setOnTouchListener(this);
        fsMinButton.setOnTouchListener(this);
        gsMinButton.setOnTouchListener(this);

        as2MinButton.setOnTouchListener(this);
        cs2MinButton.setOnTouchListener(this);
        ds2MinButton.setOnTouchListener(this);
        fs2MinButton.setOnTouchListener(this);
        gs2MinButton.setOnTouchListener(this);

        // Must be assigned before the posted loadBannerAd runs, since that method and createAdSize
        // both read it.
        adContainer = findViewById(R.id.adContainer);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(
                this,
                new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        // Nothing to do once the SDK is ready.
                    }
                }
        );

        // post queues loadBannerAd behind the first layout pass, so createAdSize sees the
        // container's real width instead of 0.
        adContainer.post(
                this::loadBannerAd);
    }

    @Override
    protected void onDestroy() {
        // The pool holds the 25 decoded notes; onCreate loads them again into a new one.
        soundPool.release();
        // Closes the database opened in onCreate; after this the activity can no longer look songs
        // up.
        songDatabase.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same back handling as the system key, and super
        // still runs afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unwinds one state per press in a fixed order: an open full lyre is hidden first, then the
     * top fragment is popped, and otherwise the home panel is shown. super.onBackPressed is never
     * called, so the system key never finishes the activity; leaving goes only through the exit
     * dialog.
     */
    @Override
    public void onBackPressed() {
        if (lyreShown) {
            lyreView.setVisibility(View.GONE);
            lyreShown = false;
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // popBackStack is queued rather than run at once, but resetNoteLabels runs
            // immediately. Any popped fragment, not only lyrics, puts the labels back to plain.
            getSupportFragmentManager().popBackStack();
            resetNoteLabels();
        } else {
            showHomeView();
        }

        // Ask to exit on a quick second press.
        if (lastBackPressTime + 700 > System.currentTimeMillis()) {
            new AlertDialog.Builder(this, R.style.MyDialogTheme).setMessage("Exit app?").setCancelable(false)
                    .setPositiveButton("Yes", (dialog, which) -> onExitConfirmed(dialog, which)).setNegativeButton("No", null).show();
        }
        // Stored after every press, including the one that raised the prompt.
        lastBackPressTime = System.currentTimeMillis();
    }

    /**
     * Opens the lyrics for the tapped row, adds the fragment to the back stack so back returns to
     * the list, then highlights the note labels.
     */
    @Override
    public void onItemClick(View view, int position) {
        // Position counts rows in the filtered list, so songs is taken from the adapter's current
        // filter result; an index into the full list would pick the wrong song once a search is
        // active.
        songs = (ArrayList<Song>) songListAdapter.getFilteredSongs();
        selectedSongId = songs.get(position).getId();
        // Looks the song up in the database again by ID, not from the list entry.
        selectedSong = songDatabase.findById(selectedSongId);

        // Pass the ID to the LyricsFragment
        Bundle bundle = new Bundle();
        // LyricsFragment receives only the ID under the "ID" key and does its own loading.
        bundle.putInt("ID", selectedSongId);
        LyricsFragment lyricsFragment = new LyricsFragment();
        lyricsFragment.setArguments(bundle);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.frameLayout, lyricsFragment, "LyricsFragment");
        ft.addToBackStack("LyricsFragment");
        ft.commit();

        highlightNoteLabels();
    }

    /**
     * Public so other code can call it. It enlarges every labelled key to 16 sp in bold brown and
     * hides its decoration; resetNoteLabels reverses each change.
     */
    public void highlightNoteLabels() {
        gs2MinButton.setText("G#2 ");
        gs2MinButton.setTextSize(16);
        gs2MinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        gs2MinButton.setTypeface(Typeface.DEFAULT_BOLD);
        // As in resetNoteLabels, each decoration is found again by ID before it is hidden.
        gs2MinScrewView = findViewById(R.id.gs2MinScrew);
        gs2MinScrewView.setVisibility(View.GONE);

        fs2MinButton.setText("F#2 ");
        fs2MinButton.setTextSize(16);
        fs2MinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        fs2MinButton.setTypeface(Typeface.DEFAULT_BOLD);
        fs2MinScrewView = findViewById(R.id.fs2MinScrew);
        fs2MinScrewView.setVisibility(View.GONE);

        ds2MinButton.setText("D#2 ");
        ds2MinButton.setTextSize(16);
        ds2MinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        ds2MinButton.setTypeface(Typeface.DEFAULT_BOLD);
        ds2MinScrewView = findViewById(R.id.ds2MinScrew);
        ds2MinScrewView.setVisibility(View.GONE);

        cs2MinButton.setText("C#2 ");
        cs2MinButton.setTextSize(16);
        cs2MinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        cs2MinButton.setTypeface(Typeface.DEFAULT_BOLD);
        cs2MinScrewView = findViewById(R.id.cs2MinScrew);
        cs2MinScrewView.setVisibility(View.GONE);

        as2MinButton.setText("A# ");
        as2MinButton.setTextSize(16);
        as2MinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        as2MinButton.setTypeface(Typeface.DEFAULT_BOLD);
        as2MinScrewView = findViewById(R.id.as2MinScrew);
        as2MinScrewView.setVisibility(View.GONE);

        gsMinButton.setText("G# ");
        gsMinButton.setTextSize(16);
        gsMinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        gsMinButton.setTypeface(Typeface.DEFAULT_BOLD);
        gsMinScrewView = findViewById(R.id.gsMinScrew);
        gsMinScrewView.setVisibility(View.GONE);

        fsMinButton.setText("F# ");
        fsMinButton.setTextSize(16);
        fsMinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        fsMinButton.setTypeface(Typeface.DEFAULT_BOLD);
        fsMinScrewView = findViewById(R.id.fsMinScrew);
        fsMinScrewView.setVisibility(View.GONE);

        dsMinButton.setText("D# ");
        dsMinButton.setTextSize(16);
        dsMinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        dsMinButton.setTypeface(Typeface.DEFAULT_BOLD);
        dsMinScrewView = findViewById(R.id.dsMinScrew);
        dsMinScrewView.setVisibility(View.GONE);

        csMinButton.setText("C# ");
        csMinButton.setTextSize(16);
        csMinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        csMinButton.setTypeface(Typeface.DEFAULT_BOLD);
        csMinScrewView = findViewById(R.id.csMinScrew);
        csMinScrewView.setVisibility(View.GONE);

        asMinButton.setText("A# ");
        asMinButton.setTextSize(16);
        asMinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        asMinButton.setTypeface(Typeface.DEFAULT_BOLD);
        asMinScrewView = findViewById(R.id.asMinScrew);
        asMinScrewView.setVisibility(View.GONE);

        // From here the natural keys switch to 16 sp, the same size as the sharps above, rather
        // than keeping separate sizes as in the plain style.
        a3MinButton.setText(" A3");
        a3MinButton.setTextSize(16);
        a3MinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        a3MinButton.setTypeface(Typeface.DEFAULT_BOLD);
        a3MinScrewView = findViewById(R.id.a3MinScrew);
        a3MinScrewView.setVisibility(View.GONE);

        g2MinButton.setText(" G2");
        g2MinButton.setTextSize(16);
        g2MinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        g2MinButton.setTypeface(Typeface.DEFAULT_BOLD);
        g2MinScrewView = findViewById(R.id.g2MinScrew);
        g2MinScrewView.setVisibility(View.GONE);

        f2MinButton.setText(" F2");
        f2MinButton.setTextSize(16);
        f2MinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        f2MinButton.setTypeface(Typeface.DEFAULT_BOLD);
        f2MinScrewView = findViewById(R.id.f2MinScrew);
        f2MinScrewView.setVisibility(View.GONE);

        e2MinButton.setText(" E2");
        e2MinButton.setTextSize(16);
        e2MinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        e2MinButton.setTypeface(Typeface.DEFAULT_BOLD);
        e2MinScrewView = findViewById(R.id.e2MinScrew);
        e2MinScrewView.setVisibility(View.GONE);

        d2MinButton.setText(" D2");
        d2MinButton.setTextSize(16);
        d2MinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        d2MinButton.setTypeface(Typeface.DEFAULT_BOLD);
        d2MinScrewView = findViewById(R.id.d2MinScrew);
        d2MinScrewView.setVisibility(View.GONE);

        c2MinButton.setText(" C2");
        c2MinButton.setTextSize(16);
        c2MinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        c2MinButton.setTypeface(Typeface.DEFAULT_BOLD);
        c2MinScrewView = findViewById(R.id.c2MinScrew);
        c2MinScrewView.setVisibility(View.GONE);

        b2MinButton.setText(" B");
        b2MinButton.setTextSize(16);
        b2MinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        b2MinButton.setTypeface(Typeface.DEFAULT_BOLD);
        b2MinScrewView = findViewById(R.id.b2MinScrew);
        b2MinScrewView.setVisibility(View.GONE);

        a2MinButton.setText(" A");
        a2MinButton.setTextSize(16);
        a2MinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        a2MinButton.setTypeface(Typeface.DEFAULT_BOLD);
        a2MinScrewView = findViewById(R.id.a2MinScrew);
        a2MinScrewView.setVisibility(View.GONE);

        gMinButton.setText(" G");
        gMinButton.setTextSize(16);
        gMinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        gMinButton.setTypeface(Typeface.DEFAULT_BOLD);
        gMinScrewView = findViewById(R.id.gMinScrew);
        gMinScrewView.setVisibility(View.GONE);

        fMinButton.setText(" F");
        fMinButton.setTextSize(16);
        fMinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        fMinButton.setTypeface(Typeface.DEFAULT_BOLD);
        fMinScrewView = findViewById(R.id.fMinScrew);
        fMinScrewView.setVisibility(View.GONE);

        eMinButton.setText(" E");
        eMinButton.setTextSize(16);
        eMinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        eMinButton.setTypeface(Typeface.DEFAULT_BOLD);
        eMinScrewView = findViewById(R.id.eMinScrew);
        eMinScrewView.setVisibility(View.GONE);

        dMinButton.setText(" D");
        dMinButton.setTextSize(16);
        dMinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        dMinButton.setTypeface(Typeface.DEFAULT_BOLD);
        dMinScrewView = findViewById(R.id.dMinScrew);
        dMinScrewView.setVisibility(View.GONE);

        cMinButton.setText(" C");
        cMinButton.setTextSize(16);
        cMinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        cMinButton.setTypeface(Typeface.DEFAULT_BOLD);
        cMinScrewView = findViewById(R.id.cMinScrew);
        cMinScrewView.setVisibility(View.GONE);

        bMinButton.setText(" B");
        bMinButton.setTextSize(16);
        bMinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        bMinButton.setTypeface(Typeface.DEFAULT_BOLD);
        bMinScrewView = findViewById(R.id.bMinScrew);
        bMinScrewView.setVisibility(View.GONE);

        aMinButton.setText(" A");
        aMinButton.setTextSize(16);
        aMinButton.setTextColor(getResources().getColor(R.color.colorBrown));
        aMinButton.setTypeface(Typeface.DEFAULT_BOLD);
        aMinScrewView = findViewById(R.id.aMinScrew);
        aMinScrewView.setVisibility(View.GONE);
    }

    /**
     * Plays a note as soon as a finger lands (ACTION_DOWN); moves and lifts are ignored.
     * performClick keeps the touch visible to accessibility services. Returning false lets the
     * button's own touch handling, such as its pressed state, run as well.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.performClick();

            // Each key ID maps to exactly one sample ID; a key missing from this switch reaches
            // default and stays silent.
            switch (v.getId()) {
                case R.id.a:
                    // Arguments are left and right volume 1, priority 0, loop 0 (play once) and
                    // rate 1 (recorded pitch); each touch starts a new stream, so repeated taps
                    // overlap.
                    soundPool.play(noteSoundA, 1, 1, 0, 0, 1);
                    break;
                case R.id.b:
                    soundPool.play(noteSoundB, 1, 1, 0, 0, 1);
                    break;
                case R.id.c:
                    soundPool.play(noteSoundC, 1, 1, 0, 0, 1);
                    break;
                case R.id.d:
                    soundPool.play(noteSoundD, 1, 1, 0, 0, 1);
                    break;
                case R.id.e:
                    soundPool.play(noteSoundE, 1, 1, 0, 0, 1);
                    break;
                case R.id.f:
                    soundPool.play(noteSoundF, 1, 1, 0, 0, 1);
                    break;
                case R.id.g:
                    soundPool.play(noteSoundG, 1, 1, 0, 0, 1);
                    break;
                case R.id.a2:
                    soundPool.play(noteSoundA2, 1, 1, 0, 0, 1);
                    break;
                case R.id.b2:
                    soundPool.play(noteSoundB2, 1, 1, 0, 0, 1);
                    break;
                case R.id.c2:
                    soundPool.play(noteSoundC2, 1, 1, 0, 0, 1);
                    break;
                case R.id.d2:
                    soundPool.play(noteSoundD2, 1, 1, 0, 0, 1);
                    break;
                case R.id.e2:
                    soundPool.play(noteSoundE2, 1, 1, 0, 0, 1);
                    break;
                case R.id.f2:
                    soundPool.play(noteSoundF2, 1, 1, 0, 0, 1);
                    break;
                case R.id.g2:
                    soundPool.play(noteSoundG2, 1, 1, 0, 0, 1);
                    break;
                case R.id.a3:
                    soundPool.play(noteSoundA3, 1, 1, 0, 0, 1);
                    break;

                // Sharp keys of the first and second runs use the same play arguments as the
                // naturals.
                case R.id.as:
                    soundPool.play(noteSoundAs,1,1,0,0,1);
                    break;
                case R.id.cs:
                    soundPool.play(noteSoundCs,1,1,0,0,1);
                    break;
                case R.id.ds:
                    soundPool.play(noteSoundDs,1,1,0,0,1);
                    break;
                case R.id.fs:
                    soundPool.play(noteSoundFs,1,1,0,0,1);
                    break;
                case R.id.gs:
                    soundPool.play(noteSoundGs,1,1,0,0,1);
                    break;
                case R.id.as2:
                    soundPool.play(noteSoundAs2,1,1,0,0,1);
                    break;
                case R.id.cs2:
                    soundPool.play(noteSoundCs2,1,1,0,0,1);
                    break;
                case R.id.ds2:
                    soundPool.play(noteSoundDs2,1,1,0,0,1);
                    break;
                case R.id.fs2:
                    soundPool.play(noteSoundFs2,1,1,0,0,1);
                    break;
                case R.id.gs2:
                    soundPool.play(noteSoundGs2,1,1,0,0,1);
                    break;

                // Labelled keys map to the same sample IDs as their main counterparts, so both
                // sets sound the same note.
                case R.id.aMin:
                    soundPool.play(noteSoundA,1,1,0,0,1);
                    break;
                case R.id.bMin:
                    soundPool.play(noteSoundB,1,1,0,0,1);
                    break;
                case R.id.cMin:
                    soundPool.play(noteSoundC,1,1,0,0,1);
                    break;
                case R.id.dMin:
                    soundPool.play(noteSoundD,1,1,0,0,1);
                    break;
                case R.id.eMin:
                    soundPool.play(noteSoundE,1,1,0,0,1);
                    break;
                case R.id.fMin:
                    soundPool.play(noteSoundF,1,1,0,0,1);
                    break;
                case R.id.gMin:
                    soundPool.play(noteSoundG,1,1,0,0,1);
                    break;
                case R.id.a2Min:
                    soundPool.play(noteSoundA2,1,1,0,0,1);
                    break;
                case R.id.b2Min:
                    soundPool.play(noteSoundB2,1,1,0,0,1);
                    break;
                case R.id.c2Min:
                    soundPool.play(noteSoundC2,1,1,0,0,1);
                    break;
                case R.id.d2Min:
                    soundPool.play(noteSoundD2,1,1,0,0,1);
                    break;
                case R.id.e2Min:
                    soundPool.play(noteSoundE2,1,1,0,0,1);
                    break;
                case R.id.f2Min:
                    soundPool.play(noteSoundF2,1,1,0,0,1);
                    break;
                case R.id.g2Min:
                    soundPool.play(noteSoundG2,1,1,0,0,1);
                    break;
                case R.id.a3Min:
                    soundPool.play(noteSoundA3,1,1,0,0,1);
                    break;

                // Labelled sharp keys follow the same mapping as the main sharps.
                case R.id.asMin:
                    soundPool.play(noteSoundAs,1,1,0,0,1);
                    break;
                case R.id.csMin:
                    soundPool.play(noteSoundCs,1,1,0,0,1);
                    break;
                case R.id.dsMin:
                    soundPool.play(noteSoundDs,1,1,0,0,1);
                    break;
                case R.id.fsMin:
                    soundPool.play(noteSoundFs,1,1,0,0,1);
                    break;
                case R.id.gsMin:
                    soundPool.play(noteSoundGs,1,1,0,0,1);
                    break;
                case R.id.as2Min:
                    soundPool.play(noteSoundAs2,1,1,0,0,1);
                    break;
                case R.id.cs2Min:
                    soundPool.play(noteSoundCs2,1,1,0,0,1);
                    break;
                case R.id.ds2Min:
                    soundPool.play(noteSoundDs2,1,1,0,0,1);
                    break;
                case R.id.fs2Min:
                    soundPool.play(noteSoundFs2,1,1,0,0,1);
                    break;
                case R.id.gs2Min:
                    soundPool.play(noteSoundGs2,1,1,0,0,1);
                    break;
                // Any other view that has this listener, or any unmatched ID, falls through
                // without playing anything.
                default:
                    break;
            }
        }
        // Always false, even after a note plays, so the view's default touch handling still runs.
        return false;
    }
}
