/*
 * Robolectric tests that sign in, open the fourth tab of MainActivity (the MineFragment) and drive
 * the screens reached from it, checking shown text, toasts, dialogs and started intents. openMine
 * sets the shared fields main and mine, so it has to run before open(main, ...). Each next screen
 * is built by open() from the intent the previous screen started, and results are handed back by
 * hand with receiveResult. pickPhoto and pick drive the photo selector and the bottom-sheet lists,
 * and waitUploaded polls until an upload URL appears.
 */
package com.velnevia.apartment.platform.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnevia.apartment.platform.AppTest;
import com.velnevia.apartment.platform.view.activity.AboutActivity;
import com.velnevia.apartment.platform.view.activity.IdentityAuthActivity;
import com.velnevia.apartment.platform.view.activity.MainActivity;
import com.velnevia.apartment.platform.view.activity.ProfileActivity;
import com.velnevia.apartment.platform.view.activity.SettingActivity;
import com.velnevia.apartment.platform.view.widget.AvatarUploadView;
import com.velnevia.apartment.platform.xbzg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import javax.imageio.ImageIO;

import app.res.SessionStore;
import app.ui.bottomsheet.ListBottomSheet;
import app.widget.picker.RegionPicker;
import uoko.android.img.lib.selector.PhotoSelectorActivity;

/** The Mine tab and the screens it opens: lease, profile, identity, about. */
public class MineTest extends AppTest {
    /**
     * Both stay null until openMine runs, and each test sets them again.
     */
    MainActivity main;
    MineFragment mine;

    /**
     * Signs in, creates MainActivity, taps tab 4 and returns the view with the given id from the
     * fragment's root; the cast assumes tab 4 shows a MineFragment.
     */
    private View openMine(int id) {
        signIn(PHONE);
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.main_tab_4).performClick();
        idle();
        mine = (MineFragment) main.currentFragment;
        // Waiting for a non-empty name makes sure the lease data has arrived, so later assertions
        // don't read blank fields.
        waitUntil(() -> mine.mNameText.getText().length() > 0);
        return mine.getView().findViewById(id);
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so a test that later needs that
     * intent for receiveResult must peek at it before calling this.
     */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Taps the upload view and picks a new picture in the photo selector; the upload starts. */
    private static void pickPhoto(Activity screen, AvatarUploadView view, String name) throws Exception {
        // An 8×8 PNG under the public Pictures folder gives the selector a row whose item equals
        // the file name.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, name));
        view.performClick();
        idle();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, pick).setup().get();
        ListView list = (ListView) shadowOf(selector).getContentView();
        // Clicks every row whose item equals name; if none matches, nothing is clicked and the
        // selector's default result is sent back.
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) shadowOf(list).performItemClick(i);
        }
        // Hands the selector's result to the screen under the original pick intent, as if the
        // selector had finished; this starts the upload.
        shadowOf(screen).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    /**
     * The null check comes first because the getter returns null until an upload succeeds; the
     * supplier is called twice per poll.
     */
    private static void waitUploaded(java.util.function.Supplier<String> url) {
        waitUntil(() -> url.get() != null && url.get().startsWith(server.getBaseUrl() + "uploads/"));
    }

    /**
     * idle lets the bottom sheet show; getChildCount counts only laid-out rows, so the wanted
     * option must be on screen to be tapped.
     */
    private static void pick(String text) {
        idle();
        RecyclerView list = ((ListBottomSheet) ShadowDialog.getLatestDialog()).recyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.bottom_sheet_item_text);
            if (text.equals(row.getText().toString())) row.performClick();
        }
    }

    /**
     * Puts '|' after every text, the last included: "a" and "b" give "a|b|", and an empty field
     * gives a lone "|", so blanks are caught too.
     */
    private static String texts(TextView... views) {
        StringBuilder s = new StringBuilder();
        for (TextView v : views) s.append(v.getText()).append('|');
        return s.toString();
    }

    @Test
    public void leaseSummaryAndRentButtons() throws Exception {
        View quit = openMine(R.id.mine_quit_rent_text);
        assertEquals("小林|锦城公寓 24栋1单元1203|", texts(mine.mNameText, mine.mAddressText));
        LocalDate began = LocalDate.parse(mine.beganDateText.getText()), end = LocalDate.parse(mine.endDateText.getText());
        // If the lease runs 365 days and 73 are left, the bar must show 73 days and a progress of
        // (365 − 73) / 365 = 0.8.
        long total = ChronoUnit.DAYS.between(began, end), left = ChronoUnit.DAYS.between(LocalDate.now(), end);
        assertEquals(View.VISIBLE, mine.mIndicatorProgressBar.getVisibility());
        assertEquals(left, mine.mIndicatorProgressBar.daysLeft);
        assertEquals((total - left) / (float) total, mine.mIndicatorProgressBar.progress, 1e-6);

        quit.performClick();
        idle();
        assertEquals("暂未开放此功能", ShadowToast.getTextOfLatestToast());
        // Clearing the toast means the next assertion can only pass on a new toast from the second
        // button.
        ShadowToast.reset();
        Thread.sleep(1100); // both buttons share one throttled stream
        mine.getView().findViewById(R.id.mine_continue_rent_text).performClick();
        idle();
        assertEquals("暂未开放此功能", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void profileEditsAreSavedAndTheNicknameShowsOnMine() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        new File("data/data/" + pkg + "/region.db").delete(); // the first open copies region.db
        openMine(R.id.mine_go_detail_view).performClick();
        idle();
        // Peeking leaves the intent queued for open(), and the kept copy is used later to hand
        // back the result.
        Intent toProfile = shadowOf(main).peekNextStartedActivity();
        ProfileActivity profile = open(main, ProfileActivity.class);
        // These three fields are filled only after setup, so assertions made before this wait
        // would see empty text.
        waitUntil(() -> profile.mCityText.getText().length() > 0 && profile.mEduText.getText().length() > 0
                && profile.mIndustryText.getText().length() > 0);
        // The emergency phone is shown in groups of 3-4-4.
        assertEquals("小林|林晓雨|中国,四川省,成都市,武侯区|本科|IT/互联网|137 0013 7000|", texts(profile.mNickNameEdit,
                profile.mNameText, profile.mCityText, profile.mEduText, profile.mIndustryText, profile.mEmContactPhoneEdit));

        pickPhoto(profile, profile.mAvatarImg, "me.png");
        waitUploaded(() -> profile.editedUserInfo.getHeadPicUrl());
        // An empty nickname is refused with a toast, and the screen stays open.
        profile.mNickNameEdit.setText("");
        profile.optionMenuText.performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        profile.mNickNameEdit.setText("小林同学");
        profile.mMottoEdit.setText("早睡早起");
        profile.mGenderText.performClick();
        pick("男");
        profile.mCityText.performClick();
        RegionPicker picker = profile.cityPicker;
        picker.dialog.dismiss(); // closed before the regions came: the next open loads them
        idle();
        // Waits out the same gap used between the rent buttons before tapping the city field
        // again.
        Thread.sleep(1100);
        profile.mCityText.performClick();
        waitUntil(() -> picker.provinceView.getSelectedObject() != null);
        // Two 40 dp rows plus one pixel; at density 1.0 that is 81 px. The drag starts at y = rows
        // and ends at y = 0, moving the province wheel up by that distance.
        float rows = picker.provinceView.getResources().getDisplayMetrics().density * 40 * 2 + 1;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            picker.provinceView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? rows : 0, 0));
        }
        // Confirms the region now shown by the wheels; the saved result is checked at the end of
        // the test.
        picker.dialog.getConfirmText().performClick();
        profile.mEduText.performClick();
        pick("硕士");
        profile.mIndustryText.performClick();
        pick("金融");
        profile.mEmContactNameEdit.setText("王芳");
        profile.mEmContactPhoneEdit.setText("13912345678");
        profile.mEmContactRelationText.performClick();
        pick("同事");
        profile.optionMenuText.performClick();
        // Saving with a nickname present finishes the screen.
        waitUntil(profile::isFinishing);

        // Delivers RESULT_OK to the main screen under the kept intent, as if the profile screen
        // had returned, so Mine reloads the avatar and nickname.
        shadowOf(main).receiveResult(toProfile, Activity.RESULT_OK, null);
        waitUntil(() -> mine.mAvatarImg.getDrawable() != null); // the uploaded avatar, fetched from its kept URL
        assertEquals("小林同学", mine.mNameText.getText().toString());
        // A fresh profile screen reads the data back, so the edits are proved saved and not only
        // shown on the old instance; the phone comes back grouped as 139 1234 5678.
        ProfileActivity again = Robolectric.setupActivity(ProfileActivity.class);
        waitUntil(() -> again.mCityText.getText().length() > 0 && again.mIndustryText.getText().length() > 0 && again.mEduText.getText().length() > 0);
        assertEquals("小林同学|早睡早起|男|中国,广东省,广州市,越秀区|硕士|金融|王芳|139 1234 5678|同事|", texts(again.mNickNameEdit, again.mMottoEdit,
                again.mGenderText, again.mCityText, again.mEduText, again.mIndustryText, again.mEmContactNameEdit, again.mEmContactPhoneEdit,
                again.mEmContactRelationText));
    }

    @Test
    public void identityIsSubmittedWithFourInputs() throws Exception {
        openMine(R.id.mine_go_detail_view).performClick();
        idle();
        ProfileActivity profile = open(main, ProfileActivity.class);
        waitUntil(() -> profile.originalUserInfo != null);
        profile.mIdAuthText.performClick();
        idle();
        // Peeked for the same reason as on the profile screen: the intent is needed to return the
        // result.
        Intent toIdentity = shadowOf(profile).peekNextStartedActivity();
        IdentityAuthActivity identity = open(profile, IdentityAuthActivity.class);
        // An ID number whose last character is a lowercase x.
        identity.mNumberEdit.setText("11010119900307123x");
        SessionStore.baseUrl = "http://127.0.0.1:1/"; // the upload fails; retry sends the kept photo again
        pickPhoto(identity, identity.mFrontImg, "front.png");
        waitUntil(() -> identity.mFrontImg.retryText.getVisibility() == View.VISIBLE);
        SessionStore.baseUrl = server.getBaseUrl();
        identity.mFrontImg.retryText.performClick();
        waitUploaded(() -> identity.frontPath);
        SessionStore.baseUrl = server.getBaseUrl() + "gone/"; // the server answers 404: retry is offered too
        pickPhoto(identity, identity.mBackImg, "back.png");
        waitUntil(() -> identity.mBackImg.retryText.getVisibility() == View.VISIBLE);
        SessionStore.baseUrl = server.getBaseUrl();
        identity.mBackImg.retryText.performClick();
        waitUploaded(() -> identity.backPath);
        // The number and two photos are not enough: submit is enabled only once the third photo
        // has uploaded.
        assertFalse(identity.optionMenuText.isEnabled());
        pickPhoto(identity, identity.mPortraitImg, "portrait.png");
        waitUploaded(() -> identity.portraitPath);
        assertTrue(identity.optionMenuText.isEnabled());

        // Going back with unsent data asks for confirmation, and the negative button keeps the
        // screen open.
        identity.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("身份信息还未提交，确定退出吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(identity.isFinishing());

        // Submitting finishes the screen with RESULT_OK, which the test then passes to the profile
        // screen itself.
        identity.optionMenuText.performClick();
        waitUntil(identity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(identity).getResultCode());
        shadowOf(profile).receiveResult(toIdentity, Activity.RESULT_OK, null);
        assertEquals("身份认证（认证中）", profile.mIdAuthText.getText().toString());
        // in review now: identity auth is no longer offered
        ProfileActivity again = Robolectric.setupActivity(ProfileActivity.class);
        // A fresh screen shows the same status, and tapping the label starts nothing.
        waitUntil(() -> again.originalUserInfo != null);
        assertEquals("身份认证（认证中）", again.mIdAuthText.getText().toString());
        again.mIdAuthText.performClick();
        idle();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheLinks() {
        // Mine → settings → about, with each screen built from the intent its parent started.
        openMine(R.id.mine_setting_text).performClick();
        idle();
        SettingActivity settings = open(main, SettingActivity.class);
        settings.findViewById(R.id.mAboutText).performClick();
        idle();
        AboutActivity about = open(settings, AboutActivity.class);
        assertEquals("版本号：1.0（Build 1）", ((TextView) about.findViewById(R.id.mVersionNameText)).getText().toString());

        // One fake activity is registered for each link's VIEW intent, so Robolectric's package
        // manager has a handler for it.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        int[] images = {R.id.mQRiOSImg, R.id.mQRAndroidImg};
        String[] links = {"http://www.pgyer.com/jsV5", "http://www.pgyer.com/mxV6"};
        for (int i = 0; i < 2; i++) {
            shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(links[i])), browser);
            about.findViewById(images[i]).performClick();
            idle();
            // The click starts a chooser that wraps the VIEW intent in EXTRA_INTENT; images[i] is
            // paired with links[i].
            Intent chooser = shadowOf(about).getNextStartedActivity();
            Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, target.getAction());
            assertEquals(links[i], target.getDataString());
        }
    }
}
