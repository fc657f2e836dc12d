/*
 * Shows the entries the user got wrong in practices over the past seven days. onCreate builds a
 * cutoff time one week back and requests matching PracticeDetail records with code 1.
 * handleResponse parses the JSON array and binds it to the list through PracticeDetailAdapter, or
 * shows a message when nothing comes back.
 */
package com.norneria.pupildictation.PracticeInfo;

import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norneria.pupildictation.Entity.PracticeDetail;
import com.norneria.pupildictation.R;
import com.norneria.pupildictation.adapter.PracticeDetailAdapter;
import com.norneria.pupildictation.AppGlobals;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpResponse;
import com.norneria.pupildictation.base.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

public class PracticeNewwordsStatActivity extends BaseActivity {

	List<PracticeDetail> details = null;

	ListView listView;

	final String statUrl = "https://dictation.example:58016/api/PracticeDetail/FindNewWordsByTime?practiceBeginTime0=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.practice_newwords_stat_activity);

		listView = (ListView) this.findViewById(R.id.lv_new_contents);

		Date now = new Date();
		// one week in milliseconds
		Date lastWeek = new Date(now.getTime() - 604800000L);

		try {
			// The formatted time is URL-encoded as UTF-8, so any spaces, colons or other reserved
			// characters from AppGlobals.dateTimeFormat survive in the query string.
			HttpHelper.get(statUrl
					+ URLEncoder.encode(
							AppGlobals.dateTimeFormat.format(lastWeek), "utf-8"),
					AppGlobals.username, AppGlobals.password, handler, 1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.practice_newwords_stat_menu, menu);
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
	protected void handleResponse(Message msg, HttpResponse resp) {

		Gson gson = new Gson();
		switch (msg.what) {
		case 1:// 查询练习
			details = gson.fromJson(resp.content,
							new TypeToken<List<PracticeDetail>>() {
							}.getType());
			// Gson returns null for an empty body, so both a null result and an empty array lead
			// to the message.
			if (details != null && details.size() > 0) {
				PracticeDetailAdapter adapter = new PracticeDetailAdapter(this,
						R.layout.lv_practice_newwords_stat_layout, details);
				listView.setAdapter(adapter);
			} else {
				showToast("一个错也没有！太牛了还是没有练习呀？");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, after the request from onCreate has already
		// been sent.
		setTitleText("最近出错统计");
		dismissProgress();
	}

}
