package com.velnevia.apartment.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.data.ApiFactory;
import app.data.repository.LoginService;
import app.data.repository.TokenService;
import app.res.SessionStore;
import app.res.base.core.ActivityTracker;
import d.o.a.a.util.SpUtils;
import standin.backend.BackendServer;

/**
 * Screens under Robolectric against the backend stand-in, started once and pointed at by the
 * app's base-URL setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    public static final String PHONE = "13800138000";
    public static BackendServer server;

    @Before
    public void pointAtServer() {
        // the app caches these statics; each test has a new application
        SpUtils.sharedPreferences = null;
        ActivityTracker.activities.clear();
        if (server == null) {
            server = new BackendServer(0);
            server.start();
        }
        if (!server.getBaseUrl().equals(SessionStore.baseUrl)) {
            SessionStore.baseUrl = server.getBaseUrl();
            ApiFactory.instance = null;
            TokenService.resetAuthApi();
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, letting io threads work. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the app's own services, as LoginActivity joins them, and keeps the phone. */
    public static void signIn(String phone) {
        String[] token = new String[1];
        String[] code = new String[1];
        Boolean[] done = new Boolean[1];
        TokenService.getAccessToken().subscribe(t -> token[0] = t);
        waitUntil(() -> token[0] != null);
        LoginService.getInstance().requestVerifyCode(phone, token[0]).subscribe(c -> code[0] = c);
        waitUntil(() -> code[0] != null);
        LoginService.getInstance().loginByCode(token[0], phone, code[0]).flatMap(TokenService::login).subscribe(b -> done[0] = b);
        waitUntil(() -> done[0] != null);
        SessionStore.savePhone(phone);
    }
}
