/*
 * Shows a Chinese text as rows of tappable characters and reads each tapped character aloud.
 * onCreate sets up the synthesizer and requests the practice entries for the current lesson and
 * type with message code 1. handleResponse joins their contents with commas and calls
 * renderPractice, which builds one FlowLayout per non-empty line and one TextView per character.
 * Each tap speaks the character and posts a PracticeMain record with message code 2. That record
 * holds one PracticeDetail per entry in AppGlobals.practiceList.
 */
package com.norneria.pupildictation;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import java.util.UUID;

public class PracticeDDJChineseActivity extends BaseActivity implements
		View.OnClickListener {

	private static String TAG = PracticeDDJChineseActivity.class
			.getSimpleName();

	/**
	 * Receives one FlowLayout row per non-empty line of practiceContent.
	 */
	LinearLayout container;

	// 练习列表
	List<PracticeInfo> practiceInfos;

	// 练习项目内容
	String practiceContent = "";

	// 查找数据
	final String apiUrl = "https://server.example:58016/api/PracticeInfo/FindByLessonGuidAndPracticeTypeGuid?lessonGuid=%s&practiceTypeGuid=%s";

	// 上传数据
	final String uploadUrl = "https://server.example:58016/api/PracticeDetail/UploadPracticeDetail";

	// 讯飞API
	private SpeechSynthesizer synthesizer; // 语音合成对象

	// 合成设定
	private String voiceName = "xiaoqi"; // 发音人（小琪）

	// 合成状态
	private int bufferPosition = 0; // 缓冲进度
	private int speakPosition = 0; // 播放进度

	private String engineType = "cloud"; // 引擎类型（云端）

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
			if (error != null) {
				showToast(error.getPlainDescription(true));
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 配置合成引擎 
	 */
	private void configureSynthesizer() {
		synthesizer.setParameter(SpeechConstant.PARAMS, null);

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
	 * 语音播放（指定文本）
	 * 
	 * @param content
	 */
	private void speak(String content) {
		// A failed start only shows a toast with the code.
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
		// toast is created in onCreate before the list request is sent, so handleResponse can
		// already use it.
		toast.setText(message);
		toast.show();
	}

	/**
	 * 展示课文
	 */
	void renderPractice() {
		// 根据内容展示
		String[] paras = practiceContent.split("\n");

		// Splits only on "\n", so the commas that join entries appear as characters too; "春天\n来了"
		// gives two rows of two views. Empty lines are skipped.
		for (int i = 0; i < paras.length; i++) {
			if (paras[i].length() <= 0)
				continue;

			char[] chars = paras[i].toCharArray();

			FlowLayout fl = new FlowLayout(this);

			for (char ch : chars) {
				TextView textView = new TextView(this);
				// A plain space becomes the full-width ideographic space, so blanks keep the width
				// of one character cell.
				textView.setText((ch == ' ') ? "　" : ("" + ch));
				// Size comes from AppGlobals.pageSize in sp units.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						AppGlobals.pageSize);
				// The activity handles clicks for every character view.
				textView.setOnClickListener(this);

				FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(
						FlowLayout.FlowLayoutParams.WRAP_CONTENT,
						FlowLayout.FlowLayoutParams.WRAP_CONTENT);

				fl.addView(textView, params);
			}

			// Each row spans the container's width so that its FlowLayout can wrap characters
			// within it.
			FlowLayout.FlowLayoutParams params = new FlowLayout.FlowLayoutParams(
					FlowLayout.FlowLayoutParams.MATCH_PARENT,
					FlowLayout.FlowLayoutParams.WRAP_CONTENT);

			container.addView(fl, params);
		}
	}

	/**
	 * 处理网络操作返回
	 */
	@Override
	public void handleResponse(Message message, HttpResponse response) {
		// 通过GSON进行JSON对象转换
		Gson gson = new Gson();

		// Code 1 is the list fetch started in onCreate.
		switch (message.what) {
		case 1:
			practiceInfos = gson.fromJson(response.content,
					new TypeToken<List<PracticeInfo>>() {
					}.getType());

			if (practiceInfos != null && practiceInfos.size() > 0) {
				// Stored globally because uploadDetail iterates this list; taps are only possible
				// after rendering, which happens after this assignment.
				AppGlobals.practiceList = practiceInfos;

				for (PracticeInfo info : practiceInfos) {
					practiceContent += (info.PracticeContent + ",");
				}
				if (practiceContent.length() > 0) {
					practiceContent = practiceContent.substring(0,
							practiceContent.length() - 1);
				}

				Log.e("AAAB", practiceContent);

				renderPractice();

			} else {
				// A null or empty list shows a toast and renders nothing.
				showToast("没有数据！");
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 上传单词明细
	 * 
	 */
	void uploadDetail(String word){
		// 填写实体
		List<PracticeDetail> details = new ArrayList<PracticeDetail>();

		// A new main GUID for each tap, so every tap uploads a separate record.
		String mainGuid = AppGlobals.generateGuid();

		PracticeMain main = new PracticeMain();
		main.PracticeMainGuid = mainGuid;

		// Start and end are both set to now, with a fixed score of 100.0 and PracticeFinished set
		// to 1.
		main.PracticeTimeBegin = new Date();
		main.PracticeTimeEnd = new Date();
		main.Score = 100.0;
		main.PracticeFinished = 1;

		main.UsersName = AppGlobals.username;

		// One detail per practice entry, each carrying the same tapped word: three entries give
		// three details with the same NewWordContent.
		for (PracticeInfo info : AppGlobals.practiceList) {
			PracticeDetail detail = new PracticeDetail();
			// A random UUID with its hyphens removed, leaving 32 hex characters.
			detail.PracticeDetailGuid = UUID.randomUUID().toString()
					.replace("-", "");
			detail.PracticeGuid = info.PracticeGuid;
			detail.PracticeMainGuid = mainGuid;
			detail.NewWordContent = word;

			details.add(detail);
		}

		// The whole PracticeMain, details included, is serialized by Gson and posted with code 2,
		// which handleResponse sends to its default branch.
		main.DetailList = details;

		// 生成JSON字符串
		String data = new Gson().toJson(main);

		// 发起网络请求
		HttpHelper.post(
				uploadUrl,
				AppGlobals.username, AppGlobals.password, handler, 2,
				data);
	}
	
	
	/**
	 * 按钮点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Only the character views register this listener. A tap shows the character in a toast,
		// speaks it and uploads it.
		if (v instanceof TextView) {
			TextView textView = (TextView) v;

			if (textView != null) {
				String word = textView.getText().toString();

				if (word.length() > 0) {
					Toast.makeText(this, word, Toast.LENGTH_SHORT).show();
					
					// 发音
					speak(word);
					
					//　上传数据
					uploadDetail(word);
				}
			}

		}
	}

	/**
	 * 初始化主程序
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.practice_ddj_chinese_layout);

		container = (LinearLayout) findViewById(R.id.ll01);

		// 应用讯飞AppID
		SpeechUtility.createUtility(PracticeDDJChineseActivity.this, "appid=YOUR_APP_ID");

		// 创建发音器
		synthesizer = SpeechSynthesizer.createSynthesizer(this, initListener);
		// Parameters can only be set once the synthesizer exists. The list request is sent after
		// the toast is created, so its response can show messages.
		configureSynthesizer();

		// 创建Toast
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		// 读取数据
		HttpHelper.get(
				String.format(apiUrl, AppGlobals.currentLesson.LessonGuid,
						AppGlobals.currentPracticeType.PracticeTypeGuid),
				AppGlobals.username, AppGlobals.password, handler, 1);
	}

	/**
	 * 获取Menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.practice_ddj_menu, menu);
		return true;
	}

	/**
	 * 释放相关资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Speech is stopped before the synthesizer is destroyed.
		synthesizer.stopSpeaking();
		synthesizer.destroy();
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

	@Override
	protected void onStart() {
		// Only sets the title; data is loaded once in onCreate rather than on each start.
		super.onStart();

		String subTitle = "点读机(中文)";

		setTitleText(subTitle);
		showBackButton(false);

	}
	
	private Toast toast;
}
