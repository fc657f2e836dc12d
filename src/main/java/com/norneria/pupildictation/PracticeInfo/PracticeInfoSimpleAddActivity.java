/*
 * Adds a practice, made of a name and free-text content, to the current book and lesson held in
 * AppGlobals. onCreate binds the views and sends a GET for the user's books of the current book
 * type with request code 1. onStart picks the input hints by book type and shows the book and
 * lesson names. The create button checks the shared book, lesson and practice-type state, builds a
 * LessonPracticeInfo and posts it with code 3. handleResponse then closes the screen, hands
 * leftover text to HanziPinyinActivity, or shows the error; it acts only on code 3 and logs any
 * other code.
 */
package com.norneria.pupildictation.PracticeInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norneria.pupildictation.Entity.LessonPracticeInfo;
import com.norneria.pupildictation.HanziPinyin.HanziPinyinActivity;
import com.norneria.pupildictation.R;
import com.norneria.pupildictation.AppGlobals;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpResponse;
import com.norneria.pupildictation.base.HttpHelper;

public class PracticeInfoSimpleAddActivity extends BaseActivity implements
		OnClickListener {

	TextView tvBookName;
	TextView tvLessonName;

	EditText etPracticeName;

	EditText etContent;

	Button btnCreate;

	final String bookListUrl = "https://dictation.example:58016/api/BookInfo/FindByOwner?owntype=mine&bookTypeGuid=";

	final String lessonListUrl = "https://dictation.example:58016/api/LessonInfo/FindByBookGuid?bookGuid=%s";

	final String insertPracticeUrl = "https://dictation.example:58016/api/PracticeInfo/InsertAllSingle";

	final String insertBookUrl = "https://dictation.example:58016/api/BookInfo/Insert";

	/**
	 * Appends the current book type's GUID to the query, so AppGlobals.currentBookType must be
	 * non-null before onCreate calls this.
	 */
	void loadBooks() {
		HttpHelper.get(bookListUrl + AppGlobals.currentBookType.BookTypeGuid,
				AppGlobals.username, AppGlobals.password, handler, 1);
	}

	@Override
	public void handleResponse(Message msg, HttpResponse resp) {
		Gson gson = new Gson();
		switch (msg.what) {

		case 3:

			String body = resp.content;
			if (body.equalsIgnoreCase("\"OK\"")) {
				showToast("成功!");
				finish();
			} else {
				// For a body starting with a quote and PYLOST, all quotes are removed and the
				// first seven characters dropped: the six letters of PYLOST plus one more. For
				// "PYLOST,ab" this leaves ab. That text goes to AppGlobals.inputText for
				// HanziPinyinActivity, and this screen is not finished.
				if (body.startsWith("\"PYLOST")) {
					AppGlobals.inputText = body.replaceAll("\"", "")
							.substring(7);
					startActivity(new Intent(this, HanziPinyinActivity.class));
				}else{
					showToast(msg.arg1 + ":" + resp.content);
				}
			}
			break;
		default:
			Log.e("AAA3", msg.what + " is not exist!");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create:
			// Checks for null objects and empty GUIDs before any field is read. The order of the
			// || tests matters, since the length checks would throw on a null book or lesson.
			if (AppGlobals.currentBook == null
					|| AppGlobals.currentLesson == null
					|| AppGlobals.currentBook.BookGuid.length() <= 0
					|| AppGlobals.currentLesson.LessonGuid.length() <= 0) {
				Toast.makeText(this, "课本、课文不存在！", Toast.LENGTH_LONG).show();
				return;
			}

			String bookGuid = AppGlobals.currentBook.BookGuid;
			String lessonGuid = AppGlobals.currentLesson.LessonGuid;
			String practiceTypeGuid = AppGlobals.currentPracticeType.PracticeTypeGuid;
			String practiceContent = etContent.getText().toString();
			String practiceName=etPracticeName.getText().toString();

			// Book and lesson GUIDs are already known to be non-empty here, so in effect this test
			// turns only on the practice type GUID.
			if (bookGuid.length() > 0 && lessonGuid.length() > 0
					&& practiceTypeGuid.length() > 0) {
				if(practiceName.length()<=0){
					showToast("练习名称不能为空！");
					// break leaves the switch without posting, and both fields keep their text for
					// correction.
					break;
				}
				if(practiceContent.length()<=0){
					showToast("内容不能为空！");
					break;
				}
				LessonPracticeInfo practice = new LessonPracticeInfo();
				practice.BookGuid = bookGuid;
				practice.LessonGuid = lessonGuid;
				practice.PracticeTypeGuid = practiceTypeGuid;
				practice.PracticeName=practiceName;
				practice.PracticeContent = practiceContent;
				// The book type is taken from the global selection, not from the current book
				// object.
				practice.BookTypeGuid=AppGlobals.currentBookType.BookTypeGuid;

				String post = new Gson().toJson(practice);
				// Code 3 routes the reply to the only case handleResponse acts on.
				HttpHelper.post(insertPracticeUrl, AppGlobals.username,
						AppGlobals.password, handler, 3, post);
			} else {
				showToast("课本、课文、练习类型不能为空！");
			}

			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.practice_info_simple_add_activity);

		tvBookName = (TextView) this.findViewById(R.id.tv_book_name);
		tvLessonName = (TextView) this.findViewById(R.id.tv_lesson_name);

		etContent = (EditText) this.findViewById(R.id.et_conten);
		etPracticeName = (EditText) this.findViewById(R.id.et_practice_name);

		btnCreate = (Button) this.findViewById(R.id.btn_create);
		btnCreate.setOnClickListener(this);

		loadBooks();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.practice_info_add_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {

		super.onStart();
		String title = "+新练习";
		String hint = "请输入内容，每个字或词语之间必须以逗号分隔。例：小，大，练习，同，天空";
		String hint2 = "必填！例：生字表（一）";
		
		String bookTypeGuid=AppGlobals.currentBookType.BookTypeGuid;
		
		// The defaults suit the first book type, whose branch is empty. Only the second GUID swaps
		// in the word-and-phrase hints, and any other GUID also keeps the defaults.
		if (bookTypeGuid.equalsIgnoreCase("BA51416B6F264C7EB068FE4DE6AE3AD4")) {

		} else {
			if(bookTypeGuid.equalsIgnoreCase("67E6A3085EFD422BBD8531DD69BF19B0")){
				hint="请输入内容，每个单词或短语之间必须以逗号分隔。例：car,play cards,fish";
				hint2="必填！例：Words & expressions";
			}
			
		}

		setTitleText(title);

		etPracticeName.setHint(hint2);
		etContent.setHint(hint);

		dismissProgress();

		// Without a current book or lesson the create button shows the message instead.
		if (AppGlobals.currentBook != null)
			tvBookName.setText(AppGlobals.currentBook.BookName);
		// Labels are refreshed on every onStart, so they show the globals as they stand when the
		// user returns from another screen.
		if (AppGlobals.currentLesson != null)
			tvLessonName.setText(AppGlobals.currentLesson.LessonName);
	}
}
