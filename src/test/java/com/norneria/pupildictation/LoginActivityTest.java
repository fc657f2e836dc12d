package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {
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
        waitUntil(login::isFinishing);
        BookTypeActivity bookTypes = next(login, BookTypeActivity.class);
        ListView list = (ListView) bookTypes.findViewById(R.id.lvBookType);
        waitUntil(() -> list.getAdapter() != null);

        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(name, ((EditText) again.findViewById(R.id.etLoginName)).getText().toString());
        assertEquals("pw", ((EditText) again.findViewById(R.id.etLoginPwd)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.cbRememberLoginName)).isChecked());
    }

    @Test
    public void wrongPasswordShowsTheFailure() {
        String name = loginNewUser();
        LoginActivity login = typeLogin(name, "wrong");
        click(login, R.id.btnLogin);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed:200:Failed:\"Failed"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreRefused() {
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
