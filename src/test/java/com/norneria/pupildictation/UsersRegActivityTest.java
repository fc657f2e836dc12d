/*
 * Registers a new user through the login and registration screens, then logs in with that name
 * over the API. It also checks the screen's own refusals of empty, too long and mismatched
 * entries. fill opens a registration screen with every field filled except the region. Robolectric
 * does not carry a result between activities on its own. pickRegion therefore hands the region
 * picker's result back to the screen itself.
 */
package com.norneria.pupildictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norneria.pupildictation.AdminDivision.AdminDivisionSelActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UsersRegActivityTest extends AppTestCase {
    /** Picks the region shown under the given name in the picker that the screen opens for result. */
    static void pickRegion(Activity screen, String fullName) {
        click(screen, R.id.tv_sel_ad);
        // Peeking leaves the started activity queued. The request intent is kept so the picker's
        // result can be handed back against it.
        Intent pickIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        AdminDivisionSelActivity picker = next(screen, AdminDivisionSelActivity.class);
        ListView list = (ListView) picker.findViewById(R.id.lv_admin_division);
        int position = 0;
        // Scans from the top for the row whose adapter item equals fullName.
        while (!fullName.equals(list.getAdapter().getItem(position)))
            position++;
        clickRow(list, position);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Delivers the picker's RESULT_OK intent to the registration screen as its activity
        // result.
        shadowOf(screen).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Opens a new registration screen with the given login name, password and confirmation, plus
     * fixed pupil and school names. The region stays unset.
     */
    static UsersRegActivity fill(String name, String pwd, String confirm) {
        UsersRegActivity reg = Robolectric.setupActivity(UsersRegActivity.class);
        type(reg, R.id.etLoginName, name);
        type(reg, R.id.etLoginPwd, pwd);
        type(reg, R.id.etLoginPwdConfirm, confirm);
        type(reg, R.id.etUsersName, "小红");
        type(reg, R.id.et_school_name, "实验小学");
        return reg;
    }

    @Test
    public void newUserIsRegisteredAndRemembered() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.btnReg);
        next(login, UsersRegActivity.class);
        // The nanosecond suffix gives each run a login name not yet registered.
        String name = "reg" + System.nanoTime();
        UsersRegActivity reg = fill(name, "secret", "secret");
        pickRegion(reg, "北京市东城区");
        assertEquals("北京市东城区", ((TextView) reg.findViewById(R.id.tv_sel_ad)).getText().toString());
        click(reg, R.id.btnReg);
        waitForToast("恭喜！注册成功！");
        LoginActivity back = next(reg, LoginActivity.class);
        assertEquals(name, ((EditText) back.findViewById(R.id.etLoginName)).getText().toString());
        // Back on the login screen, the new name is filled in and the password is left empty.
        assertEquals("", ((EditText) back.findViewById(R.id.etLoginPwd)).getText().toString());

        AppGlobals.username = name;
        AppGlobals.password = "secret";
        // "OK" here means the server accepted the new account's name and password.
        assertEquals("\"OK\"", call(API + "UserInfo/Login?loginName=" + name, ""));
    }

    @Test
    public void wrongEntriesAreRefusedOnScreen() {
        // One-letter passwords draw no refusal in any step below; only the mismatch at the end
        // does.
        UsersRegActivity reg = fill("reg" + System.nanoTime(), "a", "a");
        click(reg, R.id.btnReg);
        assertEquals("都不能为空！", ShadowToast.getTextOfLatestToast()); // no region yet

        pickRegion(reg, "北京市");
        // Once a region is set, an empty pupil name still brings the same refusal.
        type(reg, R.id.etUsersName, "");
        click(reg, R.id.btnReg);
        assertEquals("都不能为空！", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.etUsersName, "小红");
        // The school name repeated past 50 characters.
        type(reg, R.id.et_school_name, "实验小学实验小学实验小学实验小学实验小学实验小学实验小学实验小学实验小学实验小学实验小学实验小学实验小学");
        click(reg, R.id.btnReg);
        assertEquals("内容长度不能超过50！", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.et_school_name, "实验小学");
        type(reg, R.id.etLoginPwdConfirm, "b");
        click(reg, R.id.btnReg);
        assertEquals("密码不匹配！", ShadowToast.getTextOfLatestToast());
        // None of the refused attempts opened another screen.
        assertNull(shadowOf(reg).getNextStartedActivity());
    }
}
