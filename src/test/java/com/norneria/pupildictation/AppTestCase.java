package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norneria.pupildictation.Entity.UserInfo;
import com.norneria.pupildictation.base.HttpHelper;
import com.norneria.pupildictation.base.HttpResponse;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric against the server stand-in (stubs/server), reached by the app's
 * own URLs through stubs/hosts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    static final String API = "https://server.example:58016/api/";

    @BeforeClass
    public static void startServer() {
        server.StubServer.start();
    }

    /** Idles the main looper, where the app's HTTP replies arrive, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Calls the server through HttpHelper as a screen does: a GET, or a POST when json is given. */
    static String call(String url, String json) {
        final HttpResponse[] reply = new HttpResponse[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (HttpResponse) msg.obj;
            }
        };
        if (json == null)
            HttpHelper.get(url, AppGlobals.username, AppGlobals.password, handler, 1);
        else
            HttpHelper.post(url, AppGlobals.username, AppGlobals.password, handler, 1, json);
        waitUntil(() -> reply[0] != null);
        return reply[0].content;
    }

    /** Registers a new user and leaves it logged in, as LoginActivity does. */
    static String loginNewUser() {
        UserInfo user = new UserInfo();
        user.LoginName = "pupil" + System.nanoTime();
        user.LoginPwd = "pw";
        user.UsersName = "小明";
        user.SchoolName = "实验小学";
        user.AdminDivisionCode = "110101";
        assertEquals("OK", call(API + "UserInfo/Reg", new Gson().toJson(user)));
        AppGlobals.username = user.LoginName;
        AppGlobals.password = user.LoginPwd;
        return user.LoginName;
    }

    /** Opens the screen that the given one started, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        return start(from, screen).get();
    }

    /** The same, returning its controller. */
    static <T extends Activity> ActivityController<T> start(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void clickRow(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
    }
}
