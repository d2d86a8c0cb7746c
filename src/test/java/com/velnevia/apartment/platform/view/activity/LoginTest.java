/*
 * Drives the sign-in screens under Robolectric against the test server inherited from AppTest, and
 * checks what each flow leaves in SessionStore, SharedPreferences and the push dispatcher. The
 * helpers build on each other: requestCode taps a code button, waits for the code-sent toast and
 * reads back the code the server recorded for that phone. logIn types that code and follows the
 * started intent with next, which checks the target class and builds that activity. Most tests
 * begin with signIn from AppTest rather than the UI. The last test changes the phone and then puts
 * PHONE back, so later tests that sign in with it still work.
 */
package com.velnevia.apartment.platform.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.velnevia.apartment.platform.AppTest;
import com.velnevia.apartment.platform.xbzg.R;
import com.xw.repo.XEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.client.common.core.push.PushResultDispatcher;
import app.data.repository.LoginService;
import app.data.repository.TokenService;
import app.data.repository.UserRepository;
import app.res.SessionStore;
import cn.jpush.android.api.JPushInterface;
import d.o.a.a.util.SpUtils;

/** Sign in by SMS code, the stored session, log out, forced logout and the change of phone. */
public class LoginTest extends AppTest {

    /**
     * Takes the next started intent off from's queue, so a second call sees the one after it. A
     * wrong target fails the assertion, and no started activity gives a NullPointerException. The
     * new activity is built from the same intent, so extras set by the screen reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Taps the code button and waits for the toast; returns the code the server sent to the phone. */
    private static String requestCode(Activity screen, int button, String phone) {
        // Resetting first means the wait below can only be met by a toast from this tap, not one
        // left by an earlier request.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        idle();
        waitUntil(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // The code comes from the server's record for this phone number, not from the UI.
        return server.smsCodes().get(phone);
    }

    private static MainActivity logIn(LoginActivity login, String phone) {
        login.mPhoneEdit.setText(phone);
        String code = requestCode(login, R.id.msgCodeBtn, phone);
        login.mMsgCodeEdit.setText(code);
        login.mLogBtn.performClick();
        idle();
        // Finishing is how a successful login shows; a rejected code keeps the screen open and
        // this wait is never met.
        waitUntil(() -> login.isFinishing());
        return next(login, MainActivity.class);
    }

    @Test
    public void smsCodeLogsInSavesTheSessionAndSetsTheAlias() throws Exception {
        // Clearing the singleton means aliasResult below can only come from this login, not from
        // an earlier test.
        PushResultDispatcher.instance = null;
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // an empty phone: neither button can be used
        assertFalse(login.mMsgCodeBtn.isEnabled());
        assertFalse(login.mLogBtn.isEnabled());

        login.mPhoneEdit.setText(PHONE);
        String code = requestCode(login, R.id.msgCodeBtn, PHONE);
        assertFalse(login.mMsgCodeBtn.isEnabled());
        // After sending, the button counts down as two digits and an s, for example 59s.
        assertTrue(login.mMsgCodeBtn.getText().toString().matches("\\d\\ds"));

        // Picks a code sure to differ from the real one: 000000, or 111111 when the server
        // happened to send 000000.
        login.mMsgCodeEdit.setText(code.equals("000000") ? "111111" : "000000");
        login.mLogBtn.performClick();
        idle();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code starts no activity and stores no user.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(SessionStore.getUser());

        Thread.sleep(1000); // the login button takes one tap a second
        login.mMsgCodeEdit.setText(code);
        login.mLogBtn.performClick();
        idle();
        waitUntil(() -> login.isFinishing());
        next(login, MainActivity.class);
        // These values are what the test server returns for PHONE.
        assertEquals("S10001", SessionStore.getUser().getSubUserId());
        assertTrue(SessionStore.getToken().getAuthorization().startsWith("bearer "));
        assertEquals(PHONE, SpUtils.getString(R.string.key_phone, null));
        // The alias is set asynchronously after login, so the push callback has to arrive before
        // its result is read.
        waitUntil(() -> PushResultDispatcher.getInstance().aliasResult != null);
        assertEquals("6f3b2c1a8d4e4f7a9b210c5d7e8f9a10", PushResultDispatcher.getInstance().aliasResult.getAlias());
    }

    @Test
    public void storedSessionCallsCarryTheUserToken() {
        signIn(PHONE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // the house request is answered only with a user token
        waitUntil(() -> SessionStore.getHouse() != null);
        assertEquals("H1001", SessionStore.getHouse().getHouseId());
        assertFalse(main.isFinishing());
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() {
        signIn(PHONE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The fourth tab is the one that holds the settings entry.
        main.findViewById(R.id.main_tab_4).performClick();
        idle();
        main.findViewById(R.id.mine_setting_text).performClick();
        idle();
        SettingActivity setting = next(main, SettingActivity.class);
        setting.findViewById(R.id.mLogOutText).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("想要退出登录吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(SessionStore.getUser());
        assertNull(SessionStore.getToken());
        // Confirming closes both screens of the stack, and login is then started from the settings
        // screen.
        assertTrue(main.isFinishing() && setting.isFinishing());
        next(setting, LoginActivity.class);
    }

    @Test
    public void leaseExpiredPushForcesLogout() {
        signIn(PHONE);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Type 1 in the extra JSON is the message that this test expects to force a logout.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .setPackage(main.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"Type\":1,\"Title\":\"合同到期\",\"Msg\":\"您的租赁合同已到期\"}");
        main.sendBroadcast(push);
        idle();
        assertNull(SessionStore.getUser());
        assertTrue(main.isFinishing());
        assertTrue(JPushInterface.isPushStopped(main));
        // Login is started from the application context rather than from main, so the
        // application's shadow holds the intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void changedPhoneLogsInAfterwards() {
        String newPhone = "13700137000";
        signIn(PHONE);
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        setting.findViewById(R.id.mModifyPhoneText).performClick();
        idle();
        ModifyPhoneStep1Activity step1 = next(setting, ModifyPhoneStep1Activity.class);
        // The signed-in phone is shown with its middle four digits masked.
        assertEquals("138****8000", ((TextView) step1.findViewById(R.id.mPhoneText)).getText().toString());
        String oldCode = requestCode(step1, R.id.mMsgCodeBtn, PHONE);
        ((XEditText) step1.findViewById(R.id.mMsgCodeEdit)).setText(oldCode);
        step1.findViewById(R.id.mNextBtn).performClick();
        idle();

        ModifyPhoneStep2Activity step2 = next(step1, ModifyPhoneStep2Activity.class);
        ((XEditText) step2.findViewById(R.id.mPhoneEdit)).setText(newPhone);
        String newCode = requestCode(step2, R.id.mMsgCodeBtn, newPhone);
        ((XEditText) step2.findViewById(R.id.mMsgCodeEdit)).setText(newCode);
        step2.findViewById(R.id.mSubmitBtn).performClick();
        idle();
        waitUntil(() -> "修改成功，请用新手机号重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(SessionStore.getUser());
        // A successful change ends the session and closes every screen of the settings flow.
        assertTrue(setting.isFinishing() && step1.isFinishing() && step2.isFinishing());

        LoginActivity login = next(step2, LoginActivity.class);
        // Login opens with the new number already filled in.
        assertEquals(newPhone, login.mPhoneEdit.getTrimmedString());
        logIn(login, newPhone);
        assertEquals("S10001", SessionStore.getUser().getSubUserId());

        // back to the seeded phone for the other tests, as the screens do it
        Boolean[] back = new Boolean[1];
        // The same service chain the screens use: a token, a code sent to PHONE, then the update
        // with that code. The result is not asserted, only awaited, so the test does not end
        // before the phone is restored.
        TokenService.getAccessToken().flatMap(t -> LoginService.getInstance().requestVerifyCode(PHONE, t))
                .flatMap(code -> UserRepository.getInstance().updateUserPhone(code, PHONE)).subscribe(b -> back[0] = b);
        waitUntil(() -> back[0] != null);
    }
}
