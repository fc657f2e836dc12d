/*
 * Lets the user add a lesson to the book held in AppGlobals.currentBook. onCreate wires up the
 * name field and the two buttons. The create button serializes a LessonInfo with Gson and posts it
 * through HttpHelper with the stored credentials and request code 2. The reply comes back through
 * the shared handler into handleResponse, which switches on msg.what, so the code passed to post
 * must match a case there. The second button leaves for BookInfoAddActivity instead, and the
 * focus, touch and selection callbacks do little beyond logging under the tag SYJ.
 */
package com.norneria.pupildictation.LessonInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norneria.pupildictation.BookInfo.BookInfoAddActivity;
import com.norneria.pupildictation.Entity.BookInfo;
import com.norneria.pupildictation.Entity.LessonInfo;
import com.norneria.pupildictation.R;
import com.norneria.pupildictation.AppGlobals;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpResponse;
import com.norneria.pupildictation.base.HttpHelper;

import java.util.List;

public class LessonInfoAddActivity extends BaseActivity implements
		OnClickListener, OnFocusChangeListener, OnTouchListener,
		OnItemSelectedListener {

	TextView tvBookName;

	EditText etLessonName;

	List<BookInfo> bookList;

	ArrayAdapter<BookInfo> bookAdapter;

	Button btnCreate;
	Button btnCreateBook;

	final String bookListUrl = "https://dictation.example:58016/api/BookInfo/FindByOwner?owntype=mine&bookTypeGuid=";

	final String insertLessonUrl = "https://dictation.example:58016/api/LessonInfo/Insert";

	/**
	 * Request code 1 parses the body as a JSON array of BookInfo into bookList and wraps it in a
	 * spinner-style adapter; code 2 carries the result of the lesson insert.
	 */
	@Override
	public void handleResponse(Message msg, HttpResponse resp) {
		Gson gson = new Gson();
		switch (msg.what) {
		case 1:
			bookList = gson.fromJson(resp.content,
					new TypeToken<List<BookInfo>>() {
					}.getType());
			bookAdapter = new ArrayAdapter<BookInfo>(this,
					android.R.layout.simple_spinner_item, bookList);
			bookAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			break;

		case 2:

			// Success is a JSON string literal with its quotes, so the body must be exactly "OK"
			// in any letter case. Anything else is shown as msg.arg1, a colon and the raw body,
			// and the screen stays open.
			if (resp.content.equalsIgnoreCase("\"OK\"")) {
				showToast("成功!");
				finish();
			} else {
				showToast(msg.arg1 + ":" + resp.content);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create:
			// The book comes from shared state rather than from this screen, so it is checked at
			// click time; onCreate only skips the label when it is null.
			if (AppGlobals.currentBook == null) {
				showToast("课本不存在，请检查！");
			} else {
				String bookGuid = AppGlobals.currentBook.BookGuid;
				String lessonName = etLessonName.getText().toString();
				// Only an empty name is refused; a name made of spaces passes, since the text is
				// not trimmed.
				if (lessonName.length() > 0) {
					LessonInfo lesson = new LessonInfo();
					lesson.BookGuid = bookGuid;
					lesson.LessonName = lessonName;
					String post = new Gson().toJson(lesson);
					// Code 2 routes the server's reply to the matching case in handleResponse.
					HttpHelper.post(insertLessonUrl, AppGlobals.username,
							AppGlobals.password, handler, 2, post);
				} else {
					showToast("课文名称不能为空！");
				}
			}

			break;
		case R.id.btn_create_book:
			// finish() removes this screen, so Back from the book form does not return here.
			startActivity(new Intent(LessonInfoAddActivity.this, BookInfoAddActivity.class));
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lesson_info_add_activity);

		// 初始化内容控件
		etLessonName = (EditText) this.findViewById(R.id.et_lesson_name);
		tvBookName = (TextView) this.findViewById(R.id.tv_book_name);

		// Without a current book the create button shows the message instead.
		if (AppGlobals.currentBook != null)
			tvBookName.setText(AppGlobals.currentBook.BookName);

		btnCreate = (Button) this.findViewById(R.id.btn_create);
		btnCreate.setOnClickListener(this);
		
		btnCreateBook=(Button) this.findViewById(R.id.btn_create_book);
		btnCreateBook.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.lesson_info_add_menu, menu);
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.e("SYJ", "onFocusChange");
		v.setVisibility(View.VISIBLE);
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
	public boolean onTouch(View v, MotionEvent event) {
		Log.e("SYJ", "onTouch");
		return false;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("SYJ", "onItemSelected");
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		parent.setVisibility(View.VISIBLE);
		Log.e("SYJ", "onNothingSelected");
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs on every return to the foreground, so the title is set again and dismissProgress
		// clears any progress display still shown.
		setTitleText("+课文信息");
		dismissProgress();

	}
}
