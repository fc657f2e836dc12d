/*
 * Tests the login screen against the server, using a user registered through AppTestCase. It
 * covers a good login, a wrong password, empty fields and the help button. It also checks that a
 * changed password makes later requests fail with the server's login error, and that reaching the
 * server by a name its certificate does not match fails.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {
    /**
     * Builds a fresh login screen with the given name and password typed in but not submitted.
     */
    static LoginActivity typeLogin(String name, String pwd) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etLoginName)).setText(name);
        ((EditText) login.findViewById(R.id.etLoginPwd)).setText(pwd);
        return login;
    }

    @Test
    public void rightPasswordOpensBookTypesAndIsRemembered() {
        String name = loginNewUser();
        LoginActivity login = typeLogin(name, "pw");
        ((CheckBox) login.findViewById(R.id.cbRememberLoginName)).setChecked(true);
        click(login, R.id.btnLogin);
        // The screen finishes once the server accepts the login, and by then it has started the
        // book types screen.
        waitUntil(login::isFinishing);
        BookTypeActivity bookTypes = next(login, BookTypeActivity.class);
        ListView list = (ListView) bookTypes.findViewById(R.id.lvBookType);
        waitUntil(() -> list.getAdapter() != null);

        // A new login screen shows the remembered name, an empty password field and the box still
        // ticked.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(name, ((EditText) again.findViewById(R.id.etLoginName)).getText().toString());
        assertEquals("", ((EditText) again.findViewById(R.id.etLoginPwd)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cbRememberLoginName)).isChecked());
        // The password must not be stored in preferences, nor appear in any logged login URL.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(again).getAll().containsValue("pw"));
        for (ShadowLog.LogItem url : ShadowLog.getLogsForTag("HttpPostUrl"))
            assertFalse(url.msg, url.msg.contains("UserInfo/Login") && url.msg.contains("pw"));
    }

    @Test
    public void aRefusedLoginAndAServerOfAnotherNameAreFailures() {
        loginNewUser();
        // Requests carry the AppGlobals credentials, so a changed password makes the book types
        // request fail with the server's 401 login error, shown in a toast.
        AppGlobals.password = "changed";
        Robolectric.setupActivity(BookTypeActivity.class);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed:401:NeedLogin:"));

        AppGlobals.password = "pw";
        assertTrue(call(API + "BookType/FindAll", null).startsWith("["));
        // localhost reaches the same server, but the host name check fails and the reply content
        // reports it.
        assertTrue(call("https://localhost:58016/api/BookType/FindAll", null).contains("hostname"));
    }

    @Test
    public void wrongPasswordShowsTheFailure() {
        String name = loginNewUser();
        LoginActivity login = typeLogin(name, "wrong");
        click(login, R.id.btnLogin);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // A wrong password gets a normal HTTP 200 reply whose body says Failed, and no screen is
        // started.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed:200:Failed:\"Failed"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefused() {
        // An empty password alone is enough for the login to be refused.
        LoginActivity login = typeLogin("someone", "");
        click(login, R.id.btnLogin);
        assertEquals("用户名、密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void helpButtonOpensHelp() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.btn_help);
        next(login, UseHelpActivity.class);
    }
}
