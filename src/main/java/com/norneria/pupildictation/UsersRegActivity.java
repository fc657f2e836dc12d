/*
 * Collects a new user's registration details, checks them locally and posts them as JSON. The
 * administrative division comes from AdminDivisionSelActivity, started with request code 10, and
 * onActivityResult stores its name and code. When the server answers "OK" or "User Exist!",
 * handleResponse saves the login name to shared preferences, drops any saved password and opens
 * the login screen. Any other answer is shown as a toast and the form stays open. onCreate fills
 * the two spinners from AppGlobals.numberNames and GradeInfo.GetAllGrade.
 */
package com.norneria.pupildictation;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norneria.pupildictation.AdminDivision.AdminDivisionSelActivity;
import com.norneria.pupildictation.Entity.GradeInfo;
import com.norneria.pupildictation.Entity.UserInfo;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpHelper;
import com.norneria.pupildictation.base.HttpResponse;

import java.util.Date;

public class UsersRegActivity extends BaseActivity implements View.OnClickListener
{
    Spinner classSpinner;
    Spinner gradeSpinner;
    EditText schoolNameEdit;
    TextView adminDivisionText;
    EditText loginNameEdit;
    EditText loginPwdEdit;
    EditText confirmPwdEdit;
    EditText usersNameEdit;
    RadioButton femaleRadio;
    RadioButton maleRadio;
    Button regButton;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    final String regUrl = "https://dictation-server.example:58016/api/UserInfo/Reg";
    /**
     * Stays "" until a division is picked, and the empty check in onClick refuses to register
     * while it is.
     */
    String adminDivisionCode = "";

    void initClassSpinner()
    {
        ArrayAdapter<String> mAdapter = new
                ArrayAdapter<>(this, android.R.layout.simple_spinner_item, AppGlobals.numberNames);
        mAdapter.setDropDownViewResource(android
                .R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(mAdapter);

        // The class spinner starts on the first entry of numberNames.
        classSpinner.setSelection(0);
    }

    @Override
    public void handleResponse(Message msg, HttpResponse response)
    {
        switch (msg.what)
        {
            case 1:  //注册
            {
                // Matching ignores case. Success and an existing user both fall through to saving
                // the login name; the else branch breaks out of the switch, so nothing is saved.
                if (response.content.equalsIgnoreCase("OK"))
                    showToast("恭喜！注册成功！");
                else if (response.content.equalsIgnoreCase("User Exist!"))
                    showToast("用户已经存在，请登录！");
                else {
                    showToast(response.content);
                    break;
                }

                prefsEditor = prefs.edit();
                // The keys are the resource entry names of view ids. These writes turn
                // remember-login-name on, store the login name and remove any stored password, and
                // commit writes them synchronously before the next screen starts.
                prefsEditor.putBoolean(getResources().getResourceEntryName(R.id.cbRememberLoginName), true);
                prefsEditor.putString(getResources().getResourceEntryName(R.id.etLoginName), loginNameEdit.getText().toString());
                prefsEditor.remove(getResources().getResourceEntryName(R.id.etLoginPwd));
                prefsEditor.commit();
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
            }
        }
    }

    void initGradeSpinner()
    {

        ArrayAdapter<GradeInfo> mAdapter = new
                ArrayAdapter<>(this, android.R.layout.simple_spinner_item,
                GradeInfo.GetAllGrade());

        mAdapter.setDropDownViewResource(android
                .R.layout.simple_spinner_dropdown_item);
        gradeSpinner.setAdapter(mAdapter);
        // Preselects position 2, the third entry returned by GetAllGrade.
        gradeSpinner.setSelection(2);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String adName = "";
        String adCode = "";
        // When data is null, both names stay empty for the log line.
        if(data != null) {
            adName = data.getStringExtra("sel_ad_name");
            adCode = data.getStringExtra("sel_ad_code");
        }
        Log.e("Dictation", "onActivityResult data1" + requestCode + ":" + resultCode + ":" + Activity.RESULT_OK + ":" +adName  + ":"  + adCode);
        switch (requestCode) {
            case 10: {
                Log.e("Dictation", "onActivityResult data2");
                // Only request 10 with RESULT_OK changes the form, so a pick that does not return
                // OK keeps the earlier division.
                if(resultCode == Activity.RESULT_OK) {
                    Log.e("Dictation", "onActivityResult data3");
                    adminDivisionText.setText(data.getStringExtra("sel_ad_name"));
                    adminDivisionCode = data.getStringExtra("sel_ad_code");
                }

            } break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_sel_ad:
            {
                // Request code 10 is the one onActivityResult checks.
                startActivityForResult(new Intent(this, AdminDivisionSelActivity.class), 10);
                break;
            }
            case R.id.btnReg:
            {

                String loginName = loginNameEdit.getText().toString();
                String loginPwd = loginPwdEdit.getText().toString();
                String loginPwdConfirm = confirmPwdEdit.getText().toString();
                String usersName = usersNameEdit.getText().toString();
                String schoolName = schoolNameEdit.getText().toString();
                String className = (String) classSpinner.getSelectedItem();
                // The class spinner holds numberNames strings and the grade spinner holds
                // GradeInfo objects, which these casts rely on.
                GradeInfo grade = (GradeInfo) gradeSpinner.getSelectedItem();
                int gradeNo = grade.GradeNo;

                // The checks run in order and only the first failure is shown. First comes any
                // empty field, including an unpicked division, then any of five fields longer than
                // 50 characters, then a password mismatch. The confirmation is not length-checked
                // itself, but it must equal the password, which is.
                String errorInfo = "";
                if (loginName.isEmpty() || loginPwd.isEmpty() || loginPwdConfirm.isEmpty() || usersName.isEmpty() || adminDivisionCode.isEmpty() || schoolName.isEmpty() || className.isEmpty())
                    errorInfo = "都不能为空！";
                else if (loginName.length() > 50 || loginPwd.length() > 50 || usersName.length() > 50 || schoolName.length() > 50 || className.length() > 50)
                    errorInfo = "内容长度不能超过50！";
                else if (!loginPwd.equals(loginPwdConfirm))
                    errorInfo = "密码不匹配！";
                if (!errorInfo.isEmpty())
                {
                    showToast(errorInfo);
                    break;
                }

                UserInfo userInfo = new UserInfo();
                userInfo.LoginName = loginName;
                userInfo.LoginPwd = loginPwd;
                userInfo.RegTime = new Date();
                userInfo.UsersName = usersName;
                // 0 when the female button is checked, and 1 otherwise, including when neither
                // button is checked.
                userInfo.UsersGender = (femaleRadio.isChecked() ? 0 : 1);
                userInfo.AdminDivisionCode = adminDivisionCode;
                userInfo.ClassName = className;
                userInfo.GradeNo = gradeNo;
                userInfo.SchoolName = schoolName;
                Gson gson = new Gson();
                String json = gson.toJson(userInfo);
                // The body goes out with the credentials currently held in AppGlobals. Request
                // code 1 is the one handleResponse matches.
                HttpHelper.post(regUrl, AppGlobals.username, AppGlobals.password, handler,
                        1, json);
                showProgress();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.users_reg_layout);
        // Uses the application's default shared preferences, the same store handleResponse writes
        // to.
        prefs= PreferenceManager.getDefaultSharedPreferences(getApplication());
        schoolNameEdit =(EditText) findViewById(R.id.et_school_name);
        adminDivisionText =(TextView) findViewById(R.id.tv_sel_ad);
        adminDivisionText.setOnClickListener(this);

        loginNameEdit =(EditText) findViewById(R.id.etLoginName);
        loginPwdEdit =(EditText) findViewById(R.id.etLoginPwd);
        confirmPwdEdit =(EditText) findViewById(R.id.etLoginPwdConfirm);
        usersNameEdit =(EditText) findViewById(R.id.etUsersName);
        femaleRadio =(RadioButton) findViewById(R.id.rbFemale);
        maleRadio =(RadioButton) findViewById(R.id.rbMale);
        regButton =(Button) findViewById(R.id.btnReg);
        regButton.setOnClickListener(this);
        classSpinner = (Spinner) findViewById(R.id.spin_class_no);
        initClassSpinner();
        gradeSpinner = (Spinner) findViewById(R.id.spin_grade_no);
        initGradeSpinner();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reg_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart()
    {

        setTitleText("用户注册");
        showBackButton(false);
        super.onStart();

    }
}
