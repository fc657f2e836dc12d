/*
 * Lets the user pair a fixed list of Chinese characters, taken from AppGlobals.inputText, with
 * comma-separated pinyin and sends both to the server in one batch. onCreate fills the character
 * field and locks it. onClick rejects spaces, edge commas and count mismatches before it builds a
 * GET query string. handleResponse closes the screen when the server answers with the JSON string
 * OK and otherwise shows the reply.
 */
package com.norneria.pupildictation.HanziPinyin;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.norneria.pupildictation.AppGlobals;
import com.norneria.pupildictation.R;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpHelper;
import com.norneria.pupildictation.base.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

public class HanziPinyinActivity extends BaseActivity implements View.OnClickListener{

    Button createButton;
    EditText hanziInput;
    EditText pinyinInput;

    /**
     * The query string built in onClick is appended directly to this path.
     */
    final String batchInsertUrl = "https://server.example:58016/api/HanziPinyin/BatchInsert";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hanzi_pinyin_activity);

        createButton = (Button) findViewById(R.id.btn_create);
        createButton.setOnClickListener(this);

        hanziInput = (EditText) findViewById(R.id.et_hz);
        // The characters come from the shared global, and the next three calls make the field
        // unusable for typing, so only the pinyin can be entered on this screen.
        hanziInput.setText(AppGlobals.inputText);
        hanziInput.setCursorVisible(false);//设置输入框中的光标不可见
        hanziInput.setFocusable(false);//无焦点
        hanziInput.setFocusableInTouchMode(false);//触摸时也得不到焦点


        pinyinInput = (EditText) findViewById(R.id.et_py);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.hanzi_pinyin_menu, menu);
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
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the title and the hidden back button are applied again whenever
        // the activity returns to the foreground.
        setTitleText("汉字、拼音");
        showBackButton(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                String hanziList = hanziInput.getText().toString();
                String pinyinList = pinyinInput.getText().toString();

                // Rejects ASCII and full-width spaces in either field and a pinyin list that
                // starts or ends with a comma; the trailing check matters because split drops
                // trailing empty entries, so a,b, would otherwise count as two.
                if (hanziList.indexOf(" ") >= 0
                        || pinyinList.indexOf(" ") >= 0
                        || pinyinList.startsWith(",")
                        || pinyinList.endsWith(",")
                        || hanziList.indexOf("　") >= 0
                        || pinyinList.indexOf("　") >= 0) {
                    Toast.makeText(this, "不能包含空格，开始/结尾不能是符号", Toast.LENGTH_SHORT).show();
                    break;
                }

                // 判断是否数量相同
                String[] aPinyin = pinyinList.split(",");
                if (aPinyin.length != hanziList.length()) {
                    Toast.makeText(this, "汉字数目与拼音数目不匹配！", Toast.LENGTH_SHORT).show();
                    break;
                }

                // ?hz0=呀呀呀&py0=a,ya,aa&rnd=12344433
                String url = null;
                try {
                    // Both values are URL-encoded as UTF-8, and the current time in milliseconds
                    // is added as rnd, so each request URL differs.
                    url = String.format("?hz0=%s&py0=%s&rnd=%d",
                            URLEncoder.encode(hanziList, "UTF-8"),
                            URLEncoder.encode(pinyinList, "UTF-8"),
                            new Date().getTime());
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Sent as message 1; there is no break after it, so control falls into the default
                // case, which only breaks.
                HttpHelper.get(batchInsertUrl + url,
                        AppGlobals.username,
                        AppGlobals.password,
                        handler, 1);
            default:
                break;
        }
    }

    // 远程返回数据指针
    @Override
    public void handleResponse(Message msg, HttpResponse response) {
            switch (msg.what) {
                case 1: // create hanzi
                    // The body is compared, ignoring case, with the quoted text, that is a JSON
                    // string; success closes the screen, and anything else shows arg1 and the raw
                    // body.
                    if (response.content.equalsIgnoreCase("\"OK\"") )
                    {
                        showToast("成功!");
                        finish(); // 关闭
                    } else {
                        showToast(msg.arg1 + ":" + response.content);
                    }
                    break;
                default:
                    // Any other message tag is logged as an error and otherwise ignored.
                    Log.e("AAA3", msg.what + " is not exist!");
                    break;
            }
    }
}
