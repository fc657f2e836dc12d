/*
 * Runs an English practice session one item at a time, in either dictation or reading mode, picked
 * by AppGlobals.currentPracticeType. In dictation mode it shows the meaning and speaks the word.
 * In reading mode it shows the word, records the child reading it, and scores the reading. onStart
 * sets the title and mode buttons, then loadPractice (or handleResponse for fetched data) fills
 * practiceContent, and splitItems turns it into AppGlobals.wordList. nextItem moves through that
 * list and opens ScoreChineseActivity past its end. The auto switch starts a chain of
 * CountDownTasks that call nextItem when each countdown ends, and evaluation results go through
 * evaluatorListener to handleResult, which records scores in AppGlobals.scoreMap.
 */
package com.norneria.pupildictation;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.norneria.pupildictation.Entity.PracticeInfo;
import com.norneria.pupildictation.PracticeInfo.PracticeInfoSimpleAddActivity;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpResponse;

import java.util.List;

public class PracticeEnglishActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    private static String logTag = PracticeEnglishActivity.class.getSimpleName();
    TextView practiceText;
    ProgressBar progressBar;
    Button nextButton,micButton,voiceButton;
    Switch autoSwitch;
    /**
     * Number of items to step through: the word list length capped at maxCount.
     */
    int totalCount;
    List<PracticeInfo> practiceInfos;
    String practiceContent="";
    /**
     * Position of the next item to show; nextItem reads it and then increments it, so index is 1
     * after the first item is shown.
     */
    int index=0;
    /**
     * With 60 items, only the first 50 are practised.
     */
    final int maxCount=50;
    /**
     * The countdown publishes 10 down to 0, which is eleven steps of one second each.
     */
    int countdownSeconds=10;
    /**
     * Set when the fetched list is empty; nextItem then opens the add screen instead of advancing.
     */
    boolean noContent=false;

    /**
     * Text used for evaluation and the speaker button; only reading mode sets it.
     */
    private String currentText;
    /**
     * The raw "word:meaning" entry, used as the key in AppGlobals.scoreMap.
     */
    private String currentItem;

    final String queryUrl="https://api.dictation.example:58016/api/PracticeInfo/FindByLessonGuidAndPracticeTypeGuid?lessonGuid=%s&practiceTypeGuid=%s";

    private Toast toast;
    private SpeechSynthesizer synthesizer;
    private String voiceName = "catherine";// 发音人
    private int bufferProgress = 0;
    private int speakProgress = 0;
    private String engineType = "cloud"; // 引擎类型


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

        // Passing null for PARAMS clears earlier parameters before the values below are set.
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

    // 语言、语音引擎
    private String language;
    // 评测题型
    private String category;
    // 结果等级
    private String resultLevel;

    // 评测监听接口
    private EvaluatorListener evaluatorListener = new EvaluatorListener() {

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            Log.d(logTag, "evaluator result :" + isLast);
            if (isLast) {
                StringBuilder builder = new StringBuilder();
                builder.append(result.getResultString());
                // The mic is re-enabled only once the last result part has arrived.
                micButton.setEnabled(true);
                evaluationResult = builder.toString();
                // handleResult parses the string stored just above.
                handleResult();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // The mic is re-enabled on both error and plain end, so a new attempt is possible.
            micButton.setEnabled(true);
            if (error != null) {
                showToast("error:" + error.getErrorCode() + "," + error.getErrorDescription());
            } else {
                Log.d(logTag, "evaluator over");
            }
        }

        @Override
        public void onBeginOfSpeech() {
            Log.d(logTag, "evaluator begin");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(logTag, "evaluator stoped");
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // A toast is shown on every volume change, with the current level.
            showToast("请读：" + volume);
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

        }
    };


    /**
     * 评测引擎参数设置
     */
    private void configureEvaluator() {
        // An ASCII space is searched for first, then a full-width space; category ends as
        // read_sentence either way.
        int spaceIndex=this.currentText.indexOf(" ");
        if(spaceIndex<0)
        {
            spaceIndex=this.currentText.indexOf("　");
        }

        language = "en_us";
        category = "read_sentence";

        if(spaceIndex>=0)
        {
            category = "read_sentence";
        }

        // The complete result level gives the XML that XmlResultParser reads in handleResult.
        resultLevel = "complete";

        evaluator.setParameter(SpeechConstant.LANGUAGE, language);
        evaluator.setParameter(SpeechConstant.ISE_CATEGORY, category);
        evaluator.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");

        // 设置最大有效时长
        evaluator.setParameter(SpeechConstant.KEY_SPEECH_TIMEOUT, "5000");

        // Recording gives up after 5000 ms of silence before speech and ends 1800 ms after speech
        // stops.
        evaluator.setParameter(SpeechConstant.VAD_BOS, "5000");
        evaluator.setParameter(SpeechConstant.VAD_EOS, "1800");
        evaluator.setParameter(SpeechConstant.ISE_RESULT_LEVEL, resultLevel);
        evaluator.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Each evaluation writes its audio to this same file on external storage.
        evaluator.setParameter(SpeechConstant.ISE_AUDIO_PATH,
                Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc_pd/ise.wav");

    }

    void loadPractice(){

        this.practiceInfos= AppGlobals.practiceList;
        // This needs a current practice with non-empty content, which splitItems then splits on
        // commas.
        if (AppGlobals.currentPractice!=null&&AppGlobals.currentPractice.PracticeContent.length()>0)
        {
            this.practiceContent=AppGlobals.currentPractice.PracticeContent;
            Log.d("APPLOG",practiceContent);
            splitItems();
            // The first item is shown at once, with no wait for the user.
            nextItem();
        }
        else {
            showToast("练习内容为空1！");
        }


    }

    @Override
    public void handleResponse(Message msg, HttpResponse httpResponse) {
        Gson gson=new Gson();
        switch (msg.what) {
            case 1:
             this.practiceInfos = gson.fromJson(httpResponse.content, new TypeToken<List<PracticeInfo>>(){}.getType());
                if(practiceInfos!=null&&practiceInfos.size()>0) {
                    AppGlobals.practiceList=practiceInfos;
                    for(PracticeInfo it:practiceInfos) {
                        // Items are joined with commas, so an item that itself contains a comma
                        // becomes several items in splitItems.
                        practiceContent+=it.PracticeContent+",";
                    }

                    if(practiceContent.length()>0)
                    {
                        // Only the trailing comma is removed.
                        practiceContent= practiceContent.substring(0,practiceContent.length()-1);
                    }

                    Log.d("APPLOG",practiceContent);
                    splitItems();
                    nextItem();
                }
                else
                {
                    // With noContent set, the Next button (relabelled "添加") opens
                    // PracticeInfoSimpleAddActivity through nextItem.
                    noContent=true;
                    practiceText.setTextSize(20);
                    practiceText.setText("没有内容\n\n请点击下方“添加”按钮输入！");
                    this.autoSwitch.setEnabled(false);
                    nextButton.setText("添加");
                }

                break;
        }
    }

    void speakCurrent(){
        String text = this.currentText;
        // currentText is only set in reading mode, so in dictation mode this shows the toast.
        if (text == null || text.length() <= 0) {
            showToast("No EvaText for speak!");
        } else {
            this.speak(text);
        }
    }

    /**
     * volatile, because CountDownTask polls it from its background thread.
     */
    public volatile boolean counting=false;
    CountDownTask countDownTask; // 正在倒计时的任务

    void refreshAutoMode()
    {
        // CountDownTask reads counting from its background thread. Clearing it stops the running
        // countdown at its next check, within one second; setting it cancels a countdown still
        // running from before and starts a new one.
        counting=this.autoSwitch.isChecked();
        if(!counting)
        {
            nextButton.setText("Next");
        }
        else {
            // The button shows the full count until the task's first progress update.
            nextButton.setText(countdownSeconds+"");
            if(countDownTask!=null)
            {
                countDownTask.cancel(true);
            }
            countDownTask=new CountDownTask(this);
            countDownTask.execute();
        }
    }

    void splitItems()
    {
        // Starts a fresh score map for the new item list, from its first item.
        AppGlobals.scoreMap.clear();
        index=0;
        // For example, "apple:苹果,cat" gives ["apple:苹果", "cat"] and a totalCount of 2.
        AppGlobals.wordList=this.practiceContent.split(",");
        this.totalCount=AppGlobals.wordList.length;
        if(this.totalCount>this.maxCount)
        {
            this.totalCount=maxCount;
        }

        // The bar's maximum equals totalCount, so it is full on the last item.
        this.progressBar.setMax(totalCount);
        this.progressBar.setProgress(0);
    }

    boolean nextItem()
    {
        // It returns true only when an item was shown; CountDownTask starts another countdown only
        // then.
        boolean ret=false;
        if(noContent)
        {
            startActivity(new Intent(this, PracticeInfoSimpleAddActivity.class));
        }
        else if(index>=totalCount)
        {
            // Past the last item, the score screen opens and this activity finishes, with false
            // returned so no countdown follows.
            showToast("练习完成。");

            startActivity(new Intent(this, ScoreChineseActivity.class));
            finish();
        }
        else
        {
            // Progress is 1-based, so the first item shows as 1 of totalCount.
            progressBar.setProgress(index+1);
            this.currentItem=AppGlobals.wordList[index];

            // "apple:苹果" gives word "apple" and meaning "苹果"; "cat" keeps the default meaning;
            // text after a second ":" is ignored.
            String []parts=this.currentItem.split(":");
            String word=parts[0];
            String meaning="Listen and Write";

            if(parts.length>1)
            {
                meaning=parts[1];
            }

            if(AppGlobals.currentPracticeType.PracticeTypeGuid.equalsIgnoreCase("FB1CCA917F094B87BDF950F625F65258"))//听写
            {
                // In this mode currentText is not updated, so the word is heard but not shown.
                practiceText.setText(meaning);
                this.speak(word);
            }
            else if(AppGlobals.currentPracticeType.PracticeTypeGuid.equalsIgnoreCase("676A7EC3AF86417C9D23AC4A259D3D86"))//认读
            {
                currentText=word;
                practiceText.setText(word);
            }

            // For any other practice type nothing is shown, but the index still advances.
            index++;
            ret=true;
        }


        return ret;
    }

    private SpeechEvaluator evaluator;

    void createEvaluator()
    {
        evaluator= SpeechEvaluator.createEvaluator(this,null);
    }

    // evaluation text
    void startRecording()
    {

        if (evaluator == null) {
            showToast("Eva Enginner is null");
        } else {
            // The previous result is cleared so a stale result cannot be parsed again.
            evaluationResult=null;
            String evaText = this.currentText;
            if (evaText == null || evaText.length() <= 0) {
                showToast("No EvaText!");
            } else {
                // The mic stays disabled until evaluatorListener reports the last result or an
                // error.
                micButton.setEnabled(false);
                // 设置参数
                configureEvaluator();
                // 开始评测
                evaluator.startEvaluating(evaText, null, evaluatorListener);
            }
        }
    }

    String evaluationResult;
    void handleResult()
    {
        if (!TextUtils.isEmpty(evaluationResult)) {
            XmlResultParser resultParser = new XmlResultParser();
            Result result = resultParser.parse(evaluationResult);
            if (null != result) {
                showToast("TotalScore:"+result.total_score);
                // Right is recorded first and then overwritten with wrong for low scores. A score
                // of 4.9 gives "perfect", 4.2 gives "good", and 3.5 gives "incorrect" and stays on
                // the same item for a retry; exactly 4.8 counts as "good" because the first test
                // is strict.
                AppGlobals.scoreMap.put(currentItem,R.drawable.score_right);


                if(result.total_score>4.8f)
                {
                    this.speak("perfect");
                    // A passing score advances at once, and on the last item this also finishes
                    // the activity.
                    nextItem();
                }
                else if(result.total_score>=4.0)
                {
                    this.speak("good");
                    nextItem();
                }
                else {
                    AppGlobals.scoreMap.put(currentItem, R.drawable.score_wrong);
                    this.speak("incorrect");
                }


            } else {
                showToast("结析结果为空");
            }
        }
    }

    void destroyEvaluator()
    {
        if (null != evaluator) {
            evaluator.destroy();
            // Setting the field to null makes later calls do nothing.
            evaluator = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.practice_chinese_layout);

        this.practiceText=(TextView)this.findViewById(R.id.textViewPractice);
        this.progressBar=(ProgressBar)this.findViewById(R.id.progressBarPractice);
        nextButton=(Button)this.findViewById(R.id.btn_next);
        micButton=(Button)this.findViewById(R.id.btn_mic);
        voiceButton=(Button)this.findViewById(R.id.btn_voice);
        autoSwitch=(Switch)this.findViewById(R.id.switchAuto);

        nextButton.setOnClickListener(this);
        micButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        autoSwitch.setOnCheckedChangeListener(this);

        // The utility must be created before the synthesizer and the evaluator.
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        synthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);


        configureSynthesizer();
        createEvaluator();

        // Created in onCreate, so it exists before onStart calls speak and loadPractice, which may
        // call showToast.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.practice_menu, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 停止倒计时，不再切换到下一个单词
        if(countDownTask!=null) {
            // cancel(true) interrupts the task's sleep, so its background loop ends.
            countDownTask.cancel(true);
        }
        if(synthesizer!=null) {
            synthesizer.stopSpeaking();
            synthesizer.destroy();
        }
        destroyEvaluator();

    }

    class CountDownTask extends AsyncTask<Void, Integer, Boolean> {

        /**
         * The activity whose counting flag the background loop polls.
         */
        PracticeEnglishActivity owner = null;

        public CountDownTask(PracticeEnglishActivity owner) {
            this.owner = owner;
        }




        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean ret=true;

            int currentSeconds=0;
            try
            {
                // counting is checked before and after each sleep, so turning the switch off stops
                // the loop within one second. Stopping or an interrupt returns false; stopping
                // shows the failure toast, while a cancelled task shows nothing.
                for(currentSeconds=countdownSeconds;currentSeconds>=0;currentSeconds--) {
                    if(!owner.counting)
                    {
                        ret=false;
                        break;
                    }
                    // Each value reaches onProgressUpdate on the UI thread, so the button reads
                    // 10, 9, … 0.
                    publishProgress(currentSeconds);
                    Thread.sleep(1000);
                    if(!owner.counting)
                    {
                        ret=false;
                        break;
                    }
                }

            }
            catch (Exception ex)
            {
                // An interrupt from cancel(true) lands here and ends the loop with false.
                ret=false;
            }
            return ret;
        }


        @Override
        protected void onProgressUpdate(Integer... currentSeconds) {
            int currentSec = currentSeconds[0];
            nextButton.setText(currentSec+"");
        }
        @Override
        protected void onPostExecute(Boolean result) {
            if(result)
            {
                // A new countdown starts only when nextItem showed an item; at the end of the list
                // it returns false and the chain stops.
                boolean next=nextItem();
                if(next)
                {
                    // The field is replaced so that refreshAutoMode and onDestroy cancel the task
                    // that is now running.
                    countDownTask=new CountDownTask(owner);
                    countDownTask.execute();
                }
            }
            else {
                Toast.makeText(PracticeEnglishActivity.this," CountDown failed", Toast.LENGTH_SHORT).show();
            }


        }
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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Only the auto switch is handled here.
        switch (buttonView.getId())
        {
            case R.id.switchAuto:
                refreshAutoMode();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btn_next:
                // A manual Next does not restart a running countdown, so the next automatic
                // advance comes when that countdown ends.
                nextItem();
                break;
            case R.id.btn_mic:
                startRecording();
                break;
            case R.id.btn_voice:
                speakCurrent();
                break;
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Both buttons are hidden by default and shown only for the type marked 认读.
        this.micButton.setVisibility(View.GONE);
        this.voiceButton.setVisibility(View.GONE);


        String title="英语练习";

        if(AppGlobals.currentPracticeType.PracticeTypeGuid.equalsIgnoreCase("FB1CCA917F094B87BDF950F625F65258")) {//听写
            title = "听写";
        }
        else if(AppGlobals.currentPracticeType.PracticeTypeGuid.equalsIgnoreCase("676A7EC3AF86417C9D23AC4A259D3D86")) {//认读
             title = "认读";
            this.micButton.setVisibility(View.VISIBLE);
            this.voiceButton.setVisibility(View.VISIBLE);
            // The greeting is spoken on every onStart in reading mode, before loadPractice shows
            // the first word.
            this.speak("hi kids，Click on the left side of the microphone and read the words above, click on the right side of the speaker can learn the correct pronunciation.");
        }

        // The title is set on each onStart; the practice type sets the mode label shown.
        setTitleText(title);
        showBackButton(false);
        // Because splitItems resets index and clears AppGlobals.scoreMap, each onStart restarts
        // the session from the first item.
        loadPractice();
    }

}
