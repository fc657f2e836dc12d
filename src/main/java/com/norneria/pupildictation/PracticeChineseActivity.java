/*
 * Runs a Chinese practice session over a comma-separated list of "text:hint" entries taken from
 * AppGlobals, showing one entry at a time with a progress bar capped at maxItems. The current
 * practice type GUID picks one of two modes. In the first, the text is shown and the pupil can
 * hear it through the synthesizer or record it through the evaluator. In the second, only the hint
 * is shown and the text is spoken. Evaluator XML is parsed into a score that is written to
 * AppGlobals.scoreMap under the current entry, and a high enough score moves on. Auto mode chains
 * CountdownTask runs that each count down and then call nextItem; when the list runs out, the
 * score screen opens and this activity finishes.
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
import com.iflytek.ise.result.xml.XmlResultParser;
import com.norneria.pupildictation.Entity.PracticeInfo;
import com.norneria.pupildictation.PracticeInfo.PracticeInfoSimpleAddActivity;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpResponse;

import java.util.List;

public class PracticeChineseActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static String TAG = PracticeChineseActivity.class.getSimpleName();

	TextView textView;
	ProgressBar progressBar;
	Button btnNext;
	Button btnMic;
	Button btnVoice;
	Switch switchAuto;

	// 练习列表
	List<PracticeInfo> practiceInfos;

	// 练习项目内容
	String practiceContent = "";
	/**
	 * Position of the next entry to show: nextItem reads wordList[index] and then increments it,
	 * so after the first entry is shown index is 1.
	 */
	int index = 0; // 当前练习项目索引
	/**
	 * Set in loadItems to the entry count capped at maxItems; for example, 60 entries give 50, and
	 * entries 51 to 60 are never shown.
	 */
	int maxCount; // 当前总练习项目数量

	final int maxItems = 50; // 最大练习项目数量
	/**
	 * Seconds per auto-mode step; CountdownTask publishes every value from this down to 0, so 10
	 * gives eleven one-second waits.
	 */
	int countdown = 10; // 倒计时时长

	// 查找数据
	boolean noContent = false; // 是否没有内容数据
	/**
	 * Two %s placeholders, filled in order with the lesson GUID and the practice type GUID.
	 */
	final String apiUrl = "https://server.example:58016/api/PracticeInfo/FindByLessonGuidAndPracticeTypeGuid?lessonGuid=%s&practiceTypeGuid=%s";

	// 讯飞API
	private SpeechSynthesizer synthesizer; // 语音合成对象
	/**
	 * Created in onCreate through createEvaluator, and destroyed and set back to null by
	 * releaseEvaluator; startEvaluating checks it for null first.
	 */
	private SpeechEvaluator evaluator; // 语音评测
	
	// 合成设定
	private String voiceName = "xiaoqi"; // 发音人（小琪）

	// 合成状态
	private int bufferPosition = 0; // 缓冲进度
	private int speakPosition = 0; // 播放进度

	/**
	 * configureSynthesizer compares this with SpeechConstant.TYPE_CLOUD; any other value selects
	 * the local engine with an empty voice name.
	 */
	private String engineType = "cloud"; // 引擎类型（云端）

	// 自动模式
	public volatile boolean autoMode = false; // 自动模式开关
	/**
	 * Holds the latest task so that applyAutoMode and onDestroy can cancel it, and onPostExecute
	 * replaces it after each step. autoMode is volatile because doInBackground reads it on a
	 * worker thread while applyAutoMode writes it on the UI thread.
	 */
	CountdownTask countdownTask; // 正在倒计时的任务

	private String category;
	private String language; 
	private String evaluationResult;
	private String resultLevel;
	
	/**
	 * 合成初始监听
	 */
	private InitListener initListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.e(TAG, "InitListener init() code = " + code);
			if (code != ErrorCode.SUCCESS) {
				showToast("初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * 合成状态监听
	 */
	private SynthesizerListener synthesizerListener = new SynthesizerListener() {

		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {
			bufferPosition = percent;
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			speakPosition = percent;
		}

		@Override
		public void onCompleted(SpeechError error) {
			// Only failures are reported; a finished utterance never advances the list by itself.
			if (error != null) {
				showToast(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	
	/**
     * 评测监听接口
     */
    private EvaluatorListener evaluatorListener = new EvaluatorListener() {

        @Override
        public void onResult(EvaluatorResult result, boolean isLast) {
            Log.d(TAG, "evaluator result :" + isLast);

            // Calls that are not last are only logged; the final one re-enables the mic and hands
            // the XML string to handleEvaluation.
            if (isLast) {
                StringBuilder sb = new StringBuilder();
                sb.append(result.getResultString());

                // Undoes the disable in startEvaluating, so the mic button stays off for exactly
                // one evaluation round.
                btnMic.setEnabled(true);
                
                // 保存评测结果，用于进一步处理
                evaluationResult = sb.toString();
                handleEvaluation();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Re-enabled on failure as well, otherwise the mic would stay disabled after an error.
            btnMic.setEnabled(true);

            if (error != null) {
                showToast("error:" + error.getErrorCode() + "," + error.getErrorDescription());
            }else{
                Log.d(TAG, "evaluator over");
            }
        }

        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "evaluator begin");
        }

        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "evaluator stoped");
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            showToast("请读：" + volume);
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };
	
	
	
	/**
	 * 语音播放（指定文本）
	 * 
	 * @param content
	 */
	private void speak(String content) {
		// A failed start only shows a toast with the code; nothing is retried.
		int code = synthesizer.startSpeaking(content, synthesizerListener);

		if (code != ErrorCode.SUCCESS) {
			if (code == ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
				showToast("未安装APK组件,错误码: " + code);
			} else {
				showToast("语音合成失败,错误码: " + code);
			}
		}
	}

	/**
	 * 显示提示消息
	 * 
	 * @param message
	 */
	protected void showToast(String message) {
		// One Toast created in onCreate is reused, so each call replaces the shown text; it must
		// not run before onCreate assigns toast.
		toast.setText(message);
		toast.show();
	}

	/**
	 * 配置合成引擎
	 */
	private void configureSynthesizer() {
		synthesizer.setParameter(SpeechConstant.PARAMS, null);

		// Only a value equal to TYPE_CLOUD uses the cloud engine with voiceName.
		if (engineType.equals(SpeechConstant.TYPE_CLOUD)) {
			synthesizer.setParameter(SpeechConstant.ENGINE_TYPE,
					SpeechConstant.TYPE_CLOUD);
			synthesizer.setParameter(SpeechConstant.VOICE_NAME, voiceName);
		} else {
			synthesizer.setParameter(SpeechConstant.ENGINE_TYPE,
					SpeechConstant.TYPE_LOCAL);
			synthesizer.setParameter(SpeechConstant.VOICE_NAME, "");
		}

		// 设置语速
		synthesizer.setParameter(SpeechConstant.SPEED, "50");

		// 设置语调
		synthesizer.setParameter(SpeechConstant.PITCH, "50");

		// 设置音量
		synthesizer.setParameter(SpeechConstant.VOLUME, "85");

		// 设置播放器音频流类型
		synthesizer.setParameter(SpeechConstant.STREAM_TYPE, "3");

		// 设置播放合成音频时请求音频焦点
		synthesizer.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");
	}
	

	/**
	 * 评测引擎配置
	 */
	private void configureEvaluator() {
        //获取当前测评的题类型，进行判断
        int len = currentText.length();
        language = "zh_cn"; // 中文评测引擎
        category = "read_word"; // 默认，中文词语
        // One character is scored as a syllable and anything longer as a word: "花" gives
        // read_syllable, "花朵" gives read_word. currentText must be non-null, which startEvaluating
        // checks before calling this.
        if (len == 1) {
        	category = "read_syllable"; // 音节，中文一个字
        }
        
        // 设置结果等级
        resultLevel = "complete";
        // 设置语言
        evaluator.setParameter(SpeechConstant.LANGUAGE, language);
        // 设置评测题型
        evaluator.setParameter(SpeechConstant.ISE_CATEGORY, category);
        // 设置文本编码
        evaluator.setParameter(SpeechConstant.TEXT_ENCODING, "utf-8");
        // 设置静默时间
        evaluator.setParameter(SpeechConstant.VAD_BOS, "5000");
        // Silence limits and the speech timeout are given in milliseconds: 5 s before speech
        // starts and 1.8 s after it ends. The audio path below is the same for every round.
        evaluator.setParameter(SpeechConstant.VAD_EOS, "1800");
        evaluator.setParameter(SpeechConstant.KEY_SPEECH_TIMEOUT, "5000");
        // 设置结果等级
        evaluator.setParameter(SpeechConstant.ISE_RESULT_LEVEL, resultLevel);
        // 设置音频格式
        evaluator.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // 设置音频保存路径
        evaluator.setParameter(SpeechConstant.ISE_AUDIO_PATH, Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc_pd/ise.wav");

	}

	/**
	 * 读取词语（初始数据）
	 */
	void loadPractice() {
		// Reads the list and content from AppGlobals instead of the network; without a current
		// practice that has content, only a toast appears and the list is left as it was.
		practiceInfos = AppGlobals.practiceList;

		if (AppGlobals.currentPractice != null
				&& AppGlobals.currentPractice.PracticeContent.length() > 0) {
			practiceContent = AppGlobals.currentPractice.PracticeContent;

			Log.d("SYJLOG", practiceContent);

			loadItems();
			nextItem();
		} else {
			showToast("练习内容为空1！");
		}
	}

	/**
	 * 处理网络操作返回
	 */
	@Override
	public void handleResponse(Message message, HttpResponse response) {
		// 通过GSON进行JSON对象转换
		Gson gson = new Gson();

		// Code 1 carries the practice list as JSON. Each PracticeContent is appended to
		// practiceContent with a trailing comma, so ["a:x","b:y"] gives "a:x,b:y" once the last
		// comma is cut.
		switch (message.what) {
		case 1:
			practiceInfos = gson.fromJson(response.content,
					new TypeToken<List<PracticeInfo>>() {
					}.getType());

			if (practiceInfos != null && practiceInfos.size() > 0) {
				AppGlobals.practiceList = practiceInfos;

				for (PracticeInfo info : practiceInfos) {
					practiceContent += (info.PracticeContent + ",");
				}
				// Removes the comma added after the last entry.
				if (practiceContent.length() > 0) {
					practiceContent = practiceContent.substring(0,
							practiceContent.length() - 1);
				}

				Log.d("SYJLOG", practiceContent);

				loadItems(); // 填入词语数
				nextItem(); // 读取后续词语
			} else {
				// From here on nextItem opens the add screen instead of advancing, and auto mode
				// is disabled.
				noContent = true; // 没有内容

				textView.setTextSize(20);
				textView.setText("没有内容\n\n请点击下方“添加”按钮输入！");
				switchAuto.setEnabled(false);
				btnNext.setText("添加");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 当前评测文本与当前词语
	 */
	private String currentText;
	/**
	 * currentItem is the full "text:hint" entry, used as the scoreMap key. currentText is only its
	 * text part, which the voice and mic buttons use, and it is set only in the read-aloud branch
	 * of nextItem.
	 */
	private String currentItem;

	/**
	 * 朗读当前词语
	 */
	void speakCurrentText() {
		String text = currentText;

		if (text != null && text.length() > 0) {
			speak(text);
		} else {
			showToast("No EvaText for speak!");
		}
	}

	/**
	 * Turning the switch on cancels a task still running from before and starts one CountdownTask,
	 * which chains the next ones itself. Turning it off stops the running task at its next check,
	 * within about a second.
	 */
	void applyAutoMode() {
		autoMode = switchAuto.isChecked();

		if (!autoMode) {
			btnNext.setText("下一个");
		} else {
			// Shows the starting count at once, before the task's first progress update arrives.
			btnNext.setText(countdown + "");
			if (countdownTask != null)
				countdownTask.cancel(true);
			countdownTask = new CountdownTask(this);
			countdownTask.execute();
		}
	}

	/**
	 * 填入词语（按数据）
	 */
	void loadItems() {
		// 清空评分列表中的数据
		AppGlobals.scoreMap.clear();
		index = 0;

        // Clears scores and rebuilds the list, starting again from its first entry. Each entry has
        // the form "text:hint". An empty content string still yields one empty entry.
        AppGlobals.wordList = practiceContent.split(",");
		maxCount = AppGlobals.wordList.length;
		
		// Only the progress bar and the index limit are capped; wordList itself keeps every entry.
		if (maxCount > maxItems)
			maxCount = maxItems;

		progressBar.setMax(maxCount);
		progressBar.setProgress(0);
	}

	/**
	 * 取下一个单词（按索引）
	 * 
	 * @return 是否显示 true 是； false 否
	 */
	boolean nextItem() {
		// Returns false in this case, which stops the auto-mode chain.
		if (noContent) {
			Intent intent = new Intent(this, PracticeInfoSimpleAddActivity.class);
			startActivity(intent);
		} else {
			// With maxCount 3, the first three calls show entries 0, 1 and 2, and the fourth opens
			// the score screen.
			if (index < maxCount) {
				// Progress is index+1, so the first entry shows as 1 of maxCount.
				progressBar.setProgress(index + 1);
				currentItem = AppGlobals.wordList[index];
				// 判断，如果是认读，显示文本；如果是听写，读文本
				String[] items = currentItem.split(":");
				String text = items[0]; // 词语文本
				String translate = items[1]; // 词语提示
				
				// Read-aloud type: the text is shown and becomes currentText. Dictation type: only
				// the hint is shown, the text is spoken, and currentText is left unchanged. For
				// any other type nothing is shown, but index still advances.
				if(AppGlobals.currentPracticeType.PracticeTypeGuid.equalsIgnoreCase("676A7EC3AF86417C9D23AC4A259D3D86")){
					textView.setText(text);
					currentText = text;
				}else if(AppGlobals.currentPracticeType.PracticeTypeGuid.equalsIgnoreCase("FB1CCA917F094B87BDF950F625F65258")){
					textView.setText(translate);
					
					speak(text);
				}
				
				index++;

				// true tells CountdownTask.onPostExecute to start the next countdown.
				return true;
			} else {
				showToast("练习完成。");
	
				// 显示评分
				Intent intent = new Intent(this, ScoreChineseActivity.class);
				startActivity(intent);
	
				// Finishing after starting the score screen keeps back navigation from returning
				// to a finished list.
				finish();
			}
		}

		return false;
	}
	
	void createEvaluator() {
		// 创建评测对象
		evaluator = SpeechEvaluator.createEvaluator(this, null);
	}

	void startEvaluating() {
		if (evaluator == null) {
			showToast("Eva Enginner is null");
			return;
		}
		
		// Cleared so that a failed round leaves no earlier result behind.
		evaluationResult = null;
		String text = currentText;
		
		// 加载数据并开始评测
        if (text != null && text.length() > 0) {
        	// Stays disabled until onResult with isLast or onError re-enables it.
        	btnMic.setEnabled(false);
        	configureEvaluator();
    		evaluator.startEvaluating(text, null, evaluatorListener);   
        } else {
            showToast("No EvaText!");
        }
	}

	void handleEvaluation() {		
		// Scores above 4.8 say "非常好" and advance; scores from 4.0 up to 4.8 say "很好" and advance;
		// lower scores mark the entry wrong and stay. So 4.8 exactly takes the middle branch, and
		// 3.9 repeats the same entry.
		if (!TextUtils.isEmpty(evaluationResult)) {  
            XmlResultParser resultParser = new XmlResultParser();  
            com.iflytek.ise.result.Result result = resultParser.parse(evaluationResult);  
            if (null != result) {
                showToast("TotalScore:" + result.total_score);

                // Marked right first; the low-score branch overwrites the same key, and a retried
                // entry replaces its earlier mark.
                AppGlobals.scoreMap.put(currentItem, R.drawable.score_right);
                
                if(result.total_score > 4.8f){
                	speak("非常好");
                	
                	// On the last entry this opens the score screen instead.
                	nextItem();
                }else if(result.total_score >= 4.0){
                	speak("很好");
                	
                	nextItem();
                }else{
                	AppGlobals.scoreMap.put(currentItem, R.drawable.score_wrong);

                	speak("不准确");
                }
            } else {    
                showToast("结析结果为空");
            }    
        }
    }
	
	void releaseEvaluator() {
		// The null check and reset let this run more than once without harm; onDestroy calls it.
		if (null != evaluator) {
			// 退出时释放连接
			evaluator.destroy();
			evaluator = null;
		}
	}

	/**
	 * 自动模式开关切换
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switchAuto:
			applyAutoMode();

			break;

		default:
			break;
		}
	}

	/**
	 * 按钮点击事件监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			nextItem();

			break;
		case R.id.btn_voice:
			speakCurrentText();
			break;
		case R.id.btn_mic:
			startEvaluating();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化主程序
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to come before setContentView, or Android throws.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.practice_chinese_layout);

		textView = (TextView) findViewById(R.id.textViewPractice);
		progressBar = (ProgressBar) findViewById(R.id.progressBarPractice);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnMic = (Button) findViewById(R.id.btn_mic);
		btnVoice = (Button) findViewById(R.id.btn_voice);
		switchAuto = (Switch) findViewById(R.id.switchAuto);

		btnNext.setOnClickListener(this);
		btnMic.setOnClickListener(this);
		btnVoice.setOnClickListener(this);
		switchAuto.setOnCheckedChangeListener(this);

		// 应用讯飞AppID
		SpeechUtility.createUtility(PracticeChineseActivity.this, "appid=YOUR_APP_ID");

		// 创建发音器
		synthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
		// Needs the synthesizer created on the line above, since it only sets parameters on it.
		configureSynthesizer();

		// 创建评测对象
		createEvaluator();
		
		// 创建Toast
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
	}

	/**
	 * 获取Menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.practice_menu, menu);
		return true;
	}

	/**
	 * 释放相关资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 停止倒计时，不再切换到下一个词语
		if (null != countdownTask)
			countdownTask.cancel(true);

		if (null != synthesizer) {
			// Speech is stopped before the synthesizer is destroyed.
			synthesizer.stopSpeaking();
			synthesizer.destroy();
		}

		releaseEvaluator();
	}

	/**
	 * 处理菜单事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * 主页面加载完成后的处理（绘制界面后执行）
	 */
	@Override
	protected void onStart() {
		// Setup runs here, not in onCreate, so it repeats each time the screen becomes visible:
		// the intro is spoken again and loadPractice clears scoreMap and starts the list again.
		super.onStart();

		String subTitle = "语文练习";

		// Both buttons are hidden first, so only the read-aloud branch shows them.
		btnMic.setVisibility(View.GONE);
		btnVoice.setVisibility(View.GONE);
		
		if(AppGlobals.currentPracticeType.PracticeTypeGuid.equalsIgnoreCase("FB1CCA917F094B87BDF950F625F65258")){
			subTitle = "听写";
		}else if(AppGlobals.currentPracticeType.PracticeTypeGuid.equalsIgnoreCase("676A7EC3AF86417C9D23AC4A259D3D86")){
			btnMic.setVisibility(View.VISIBLE);
			btnVoice.setVisibility(View.VISIBLE);

			// Spoken on every onStart, before loadPractice rebuilds the list.
			speak("小朋友，点击左边的小话筒后大声读出上面的字，点击右边的小喇叭可以学习正确的读音。");
			
			subTitle = "认读";
		}

		setTitleText(subTitle);
		showBackButton(false);

		// 读取数据
		loadPractice();
	}
	
	private Toast toast;

	/**
	 * 倒计时
	 * 
	 */
	class CountdownTask extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * Runs as an inner class, so besides this reference it reaches btnNext, countdown,
		 * countdownTask and nextItem of the enclosing activity directly.
		 */
		PracticeChineseActivity activity = null;

		public CountdownTask(PracticeChineseActivity activity) {
			this.activity = activity;
		}

		protected Boolean doInBackground(Void... params) {
			try {
				// autoMode is checked before and after each sleep, so switching it off ends the
				// task within one second. With countdown 10, the values 10 down to 0 are
				// published.
				for (int i = countdown; i >= 0; i--) {
					if (!activity.autoMode)
						return false;

					publishProgress(i);

					Thread.sleep(1000);

					if (!activity.autoMode)
						return false;
				}
			} catch (Exception ex) {
				// Includes the InterruptedException raised when cancel(true) interrupts the sleep.
				return false;
			}

			return true;
		}

		protected void onPreExecute() {
		}

		protected void onProgressUpdate(Integer... values) {
			int i = values[0];

			// Runs on the UI thread, so the button text can be changed here.
			btnNext.setText(i + "");
		}

		protected void onPostExecute(Boolean result) {
			if (result) {
				// A new countdown starts only when nextItem showed an entry, so the chain stops at
				// the end of the list or in no-content mode.
				if (nextItem()) {
					countdownTask = new CountdownTask(activity);
					countdownTask.execute();
				}
			} else {
				// Reached when doInBackground returned false without the task being cancelled, for
				// example when auto mode is switched off in mid-countdown.
				Toast.makeText(activity, " CountDown failed", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
}
