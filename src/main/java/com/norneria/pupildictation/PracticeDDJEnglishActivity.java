/*
 * Shows the practice items for the current lesson and practice type as rows of tappable words.
 * Tapping a word speaks it and posts a practice record. onCreate sets up the synthesizer and the
 * shared toast, then sends a GET whose reply reaches handleResponse with what code 1.
 * handleResponse joins the items into practiceText and stores the list in AppGlobals.practiceList,
 * then renderWords builds the rows. A tapped word goes to speak and to uploadDetail, which reads
 * AppGlobals.practiceList, so it depends on a successful fetch.
 */
package com.norneria.pupildictation;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.norneria.pupildictation.Entity.PracticeDetail;
import com.norneria.pupildictation.Entity.PracticeInfo;
import com.norneria.pupildictation.Entity.PracticeMain;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpHelper;
import com.norneria.pupildictation.base.HttpResponse;

import ui.widget.layout.flow.FlowLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PracticeDDJEnglishActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout wordContainer;
    /**
     * Text of all fetched items; handleResponse appends to it and renderWords splits it into rows
     * and words.
     */
    String practiceText="";



    private static String logTag = PracticeDDJEnglishActivity.class.getSimpleName();
    private Toast toast;
    private SpeechSynthesizer synthesizer;
    private String voiceName = "catherine";// 发音人
    /**
     * This field and speakProgress are only written by synthListener and are never read here.
     */
    private int bufferProgress = 0;
    private int speakProgress = 0;
    private String engineType = "cloud"; // 引擎类型
    List<PracticeInfo> practiceInfos;

    /**
     * Both %s are filled in onCreate, first with the lesson GUID and then with the practice type
     * GUID.
     */
    final String queryUrl="https://api.dictation.example:58016/api/PracticeInfo/FindByLessonGuidAndPracticeTypeGuid?lessonGuid=%s&practiceTypeGuid=%s";
    final String uploadUrl="https://api.dictation.example:58016/api/PracticeDetail/UploadPracticeDetail";

    //初始化监听。
    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.e(logTag, "InitListener init() code = " + code);
            if (code != ErrorCode.SUCCESS) {
                showToast("初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener synthListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos,
                                     int endPos, String info) {
            // 合成进度
            bufferProgress = percent;
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            speakProgress = percent;
        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error != null) {
                showToast(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 朗读
     */
    private void speak(String text) {
        // startSpeaking reports only start-up failures through its return code; errors during
        // synthesis arrive later in synthListener.onCompleted.
        int code = synthesizer.startSpeaking(text, synthListener);
        if (code != ErrorCode.SUCCESS) {
            if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
                showToast("未安装APK组件,错误码: " + code);
            } else {
                showToast("语音合成失败,错误码: " + code);
            }
        }
    }

    /**
     * toast消息
     */
    protected void showToast(String msg) {
        toast.setText(msg);
        toast.show();
    }

    /**
     * 参数设置
     */
    private void configureSynthesizer() {

        // Passing null for PARAMS clears earlier parameters, so only the values set below apply.
        synthesizer.setParameter(SpeechConstant.PARAMS, null);
        // 根据合成引擎设置相应参数
        if (engineType.equals(SpeechConstant.TYPE_CLOUD)) {
            synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            // 设置在线合成发音人
            synthesizer.setParameter(SpeechConstant.VOICE_NAME, voiceName);

        } else {
            synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
            // 设置本地合成发音人
            synthesizer.setParameter(SpeechConstant.VOICE_NAME, "");

        }
        synthesizer.setParameter(SpeechConstant.SPEED, "50");
        synthesizer.setParameter(SpeechConstant.PITCH, "50");
        synthesizer.setParameter(SpeechConstant.VOLUME, "85");
        synthesizer.setParameter(SpeechConstant.STREAM_TYPE, "3");
        synthesizer.setParameter(SpeechConstant.KEY_REQUEST_FOCUS,"true");
    }

    void renderWords()
    {
        // For example, "cat dog。\nsun。" gives the rows "cat dog。" and "sun。", and the first row
        // gives the words "cat" and "dog。".
        String[] lines=practiceText.split("\n");
        for(int m=0;m<lines.length;m++) {
            // Empty lines are skipped, so they add no empty FlowLayout rows.
            if(lines[m].length()>0) {
                // Splitting on a single space means two spaces in a row give an empty word, which
                // shows as a lone space.
                String[] words = lines[m].split(" ");
                FlowLayout flowLayout = new FlowLayout(this);


                for (int i = 0; i < words.length; i++) {
                    TextView textView = new TextView(this);
                    // The trailing space is kept in the text, so the text that onClick speaks and
                    // uploads is, for example, "dog。 " rather than "dog".
                    textView.setText(words[i] + " ");
                    // Text size comes from AppGlobals.pageSize, in scaled pixels.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, AppGlobals.pageSize);
                    textView.setOnClickListener(this);
                    FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    flowLayout.addView(textView, params);
                }
                // Each row takes the full width, so FlowLayout wraps its words inside the
                // container.
                FlowLayout.FlowLayoutParams rowParams=new FlowLayout.FlowLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                wordContainer.addView(flowLayout,rowParams);
            }

        }

    }

    @Override
    public void handleResponse(Message msg, HttpResponse httpResponse) {
        Gson gson=new Gson();
        switch (msg.what) {
            // Code 1 matches the GET issued in onCreate.
            case 1:
                 // A null result or an empty list leads to the "no data" toast instead of
                 // rendering.
                 practiceInfos = gson.fromJson(httpResponse.content, new TypeToken<List<PracticeInfo>>(){}.getType());
                if(practiceInfos!=null&&practiceInfos.size()>0) {
                    // uploadDetail builds one detail per item of this shared list.
                    AppGlobals.practiceList=practiceInfos;
                    for(PracticeInfo it:practiceInfos) {
                        // For items "a" and "b" this builds "a。\nb。\n".
                        practiceText+=it.PracticeContent+"。\n";
                    }

                    if(practiceText.length()>0)
                    {
                        // Only the final "\n" is removed, so "a。\nb。\n" becomes "a。\nb。" and the
                        // last "。" stays.
                        practiceText= practiceText.substring(0,practiceText.length()-1);
                    }

                    renderWords();

                }
                else
                {
                    showToast("没有数据！");
                }

                break;
        }
    }

   void uploadDetail(String word)
    {
        List<PracticeDetail> detailList = new ArrayList<PracticeDetail>();
        // One main GUID is shared by the record and every detail in it.
        String practiceMainGuid=AppGlobals.generateGuid();
        PracticeMain pm = new PracticeMain();
        pm.PracticeMainGuid = practiceMainGuid;
        // Each tap is recorded as a finished practice with both times set to now and a score of
        // 100.
        pm.PracticeTimeBegin =new Date();
        pm.PracticeTimeEnd = new Date();
        pm.Score = 100.0;
        pm.PracticeFinished = 1;
        pm.UsersName = AppGlobals.username;
        // One detail is built per item in AppGlobals.practiceList, all carrying the tapped word,
        // so with three items one tap uploads three details.
        for (PracticeInfo info:AppGlobals.practiceList)
        {
            PracticeDetail pd = new PracticeDetail();
            // Each detail GUID is a random UUID with its hyphens removed.
            pd.PracticeDetailGuid = java.util.UUID.randomUUID().toString().replace("-", "");
            pd.PracticeGuid = info.PracticeGuid;
            pd.PracticeMainGuid = practiceMainGuid;
            pd.NewWordContent = word;
            detailList.add(pd);
        }
        pm.DetailList = detailList;


        Gson gson = new Gson();
        String postContent = gson.toJson(pm);
        // Sent with what code 2, but handleResponse here handles only 1, so the reply to this upload
        // is not acted on.
        HttpHelper.post(uploadUrl, AppGlobals.username, AppGlobals.password, handler, 2, postContent);
    }


    @Override
    public void onClick(View v) {
        if(v instanceof  TextView)
        {
            TextView tv=(TextView)v;
            if(tv!=null) {
                String text = tv.getText().toString();
                if(text.length()>0) {

                    // This uses a new Toast with the tapped text, not the shared toast that
                    // showToast reuses.
                    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                    this.speak(text);
                    uploadDetail(text);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.practice_ddj_english_layout);
        // renderWords adds rows to this container, so it must be set before the response arrives.
        wordContainer=(LinearLayout)this.findViewById(R.id.ll01);

        // The utility must be created before createSynthesizer.
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        synthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);

        configureSynthesizer();
        // showToast reuses this one Toast and only changes its text.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);


        String queryPracticeInfoApi = String.format(queryUrl,AppGlobals.currentLesson.LessonGuid,AppGlobals.currentPracticeType.PracticeTypeGuid);
        HttpHelper.get(queryPracticeInfoApi, AppGlobals.username, AppGlobals.password, handler, 1);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.practice_ddj_english_menu, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any speech still playing is stopped before the synthesizer is released.
        synthesizer.stopSpeaking();
        synthesizer.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // The title and back button are set in onStart, so they are applied again each time the
        // activity becomes visible.
        setTitleText("点读机(English)");
        showBackButton(false);
    }

}
