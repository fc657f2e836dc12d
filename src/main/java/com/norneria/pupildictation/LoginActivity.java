/*
 * Signs the user in and can remember the login name between launches. onClick checks that both
 * fields are non-empty, stores the credentials in AppGlobals and posts to the login URL with
 * request code 1. handleResponse updates the default SharedPreferences according to the remember
 * checkbox, then replaces this screen with the book-type list. onResume reads the same preference
 * keys back into the form. Each key is the resource entry name of the matching view.
 */
package com.norneria.pupildictation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpHelper;
import com.norneria.pupildictation.base.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 登录Activity
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    EditText nameInput;
    EditText pwdInput;
    Button loginButton;
    Button registerButton;
    Button helpButton;
    CheckBox rememberCheckBox;
    final String loginUrl = "https://api.service.example:58016/api/UserInfo/Login";
    // 记录本地变量保存的对象
    private SharedPreferences prefs;
    // 记录数据存取操作编辑对象
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void handleResponse(Message msg, HttpResponse response){
        // Code 1 is the only request sent from this screen. finish removes the login screen, so
        // pressing Back from the book list does not return to it.
        switch (msg.what) {
            case 1:
                // 记录用户名/密码
                prefsEditor = this.prefs.edit();
                // The checkbox is read when the reply arrives, not when Login is tapped. Unchecked
                // wipes every stored preference through clear, not just the login keys.
                if (rememberCheckBox.isChecked()) {
                    // 设置需要记住用户名
                    prefsEditor.putBoolean(
                            getResources().getResourceEntryName(R.id.cbRememberLoginName),
                            true);
                    // 记录当前登录用户名
                    prefsEditor.putString(
                            getResources().getResourceEntryName(R.id.etLoginName),
                            nameInput.getText().toString());
                    // 密码不以明文保存，清除以前记录的密码
                    prefsEditor.remove(
                            getResources().getResourceEntryName(R.id.etLoginPwd));
                } else {
                    // 清空记住的用户名、密码
                    prefsEditor.clear();
                }
                // 提交保存修改记录
                prefsEditor.commit();
                // 打开课本列表页面
                startActivity(new Intent(this, BookTypeActivity.class));
                this.finish();
        }
    }

    // 对URL查询参数进行编码
    private static String encodeParam(String value) {
        try {
            // Example: the name "a b&c" becomes "a+b%26c", so spaces and ampersands cannot break
            // the query string.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // Java guarantees UTF-8 support, so in practice the raw value is never returned here.
            return value;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnReg:
                // 启动注册Activity
                startActivity(new Intent(this, UsersRegActivity.class));
                break;
            case R.id.btnLogin:
                // 获取用户输入用户名/密码
                String name = nameInput.getText().toString();
                String pwd = pwdInput.getText().toString();
                // Both fields must be non-empty; otherwise nothing is stored or sent and only the
                // toast appears.
                if (name.length() > 0 && pwd.length() > 0) {
                    // 记录用户名/密码
                    AppGlobals.username = name;
                    // Stored before the request because the other activities read
                    // AppGlobals.username and password for their own requests.
                    AppGlobals.password = pwd;

                    // 连接网络验证用户名/密码（密码只在Authorization请求头中传送）
                    HttpHelper.post(this.loginUrl + "?loginName=" + encodeParam(name),
                                AppGlobals.username, AppGlobals.password,
                                this.handler,
                                1, "");

                    // 关闭键盘
                    hideKeyboard();
                } else {
                    Toast.makeText(LoginActivity.this, "用户名、密码不能为空！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_help:
                // 启动使用说明Activity
                startActivity(new Intent(this, UseHelpActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        // 获取各输入控件句柄
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplication());
        rememberCheckBox = (CheckBox)findViewById(R.id.cbRememberLoginName);
        nameInput = (EditText)findViewById(R.id.etLoginName);
        pwdInput = (EditText)findViewById(R.id.etLoginPwd);
        loginButton = (Button) findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(this);
        registerButton = (Button) findViewById(R.id.btnReg);
        registerButton.setOnClickListener(this);
        helpButton = (Button) findViewById(R.id.btn_help);
        helpButton.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 页面显示时恢复记住的用户名/密码
     */
    @Override
    protected void onResume() {
        // The key is the resource entry name of the checkbox, the same key handleResponse writes.
        if (prefs.getBoolean(
                getResources().getResourceEntryName(R.id.cbRememberLoginName),
                false)) {
            // 用户名/密码将被记录
            rememberCheckBox.setChecked(true);

            // 读取并显示用户名
            String saveName = prefs.getString(
                    getResources()
                            .getResourceEntryName(R.id.etLoginName),
                    "");
            nameInput.setText(saveName);

            // 读取并显示密码（已不再保存，为空）
            String savePwd = prefs.getString(
                    getResources()
                            .getResourceEntryName(R.id.etLoginPwd),
                    "");
            // handleResponse removes this key on each remembered login, so this normally fills in
            // an empty password field.
            pwdInput.setText(savePwd);
        }
        super.onResume();
    }

}
