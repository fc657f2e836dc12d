/*
 * Shows the pupil's practice statistics for the current week or the previous week. Nothing is
 * fetched at creation. Each button click builds a date range with Calendar, formats both ends with
 * AppGlobals.dateTimeFormat, URL-encodes them into the stat query and sends the request with code
 * 1. handleResponse parses the PracticeMainStat and fills the range, total practice minutes and
 * average score, or logs an error if parsing gives null.
 */
package com.norneria.pupildictation;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norneria.pupildictation.Entity.PracticeMainStat;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpHelper;
import com.norneria.pupildictation.base.HttpResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;

public class PracticeTimeStatActivity extends BaseActivity implements View.OnClickListener{
    Button currentWeekButton;
    Button lastWeekButton;
    TextView dtsText ;
    TextView dteText ;
    TextView practiceTimesText;
    TextView scoreAvgText ;

    final String statUrl = "https://server.example:58016/api/PracticeMain/PracticeMainStat?dts=%s&dte=%s";
    PracticeMainStat stat ;

    @Override
    public void handleResponse(Message msg,HttpResponse response) {
        Gson gson=new Gson();
        switch (msg.what)
        {
            case 1:
                // Case 1 matches the request code used by both buttons in onClick.
                stat = gson.fromJson(response.content, new TypeToken<PracticeMainStat>(){}.getType());
                if(stat!=null)
                {
                    dteText.setText("至：" + stat.PracticeTimeBeginTo);
                    dtsText.setText("从：" + stat.PracticeTimeBeginFrom);
                    practiceTimesText.setText("练习时间(分)：" + stat.PracticeTimeTotal);
                    scoreAvgText.setText("平均分：" + stat.ScoreAvg);
                }
                else
                {
                    Log.e("AAA","PracticeMainStat get info is null.");
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // now is left unchanged and serves as the end of the current-week range. c starts at today
        // with hour, minute and second cleared, so any begin date derived from it falls at
        // 00:00:00.
        Date now = new Date();
        Calendar c=Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY,0); //时
        c.set(Calendar.MINUTE,0);    //分
        c.set(Calendar.SECOND,0);  //秒

        Date begin ;
        Date end ;
        String beginText = null ;
        String endText = null ;
        int day ;
        switch (v.getId())
        {
            case R.id.btnCurWeek:
                // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. Subtracting 1 and mapping Sunday's
                // 0 to 7 numbers Monday as 1, so stepping back day-1 days lands on Monday. For
                // example, Wednesday gives 4-1=3 and moves back 2 days, while Sunday gives 7 and
                // moves back 6 days.
                day = c.get(c.DAY_OF_WEEK)-1;
                if(day==0) day = 7 ;
                c.add(c.DATE,-1*day+1);
                begin = c.getTime();
                try {
                    beginText = URLEncoder.encode(AppGlobals.dateTimeFormat.format(begin), "utf-8"); //URL-encode for the query string
                    endText = URLEncoder.encode(AppGlobals.dateTimeFormat.format(now), "utf-8");
                } catch (UnsupportedEncodingException exp) {
                    exp.printStackTrace();
                }

                HttpHelper.get(String.format(statUrl, beginText, endText), AppGlobals.username, AppGlobals.password, handler, 1);
                break;
            case R.id.btnLastWeek:
                // Stepping back a full week first lets the same Monday rule find the previous
                // week's Monday.
                c.add(c.DATE,-7);
                day = c.get(c.DAY_OF_WEEK)-1;
                if(day==0) day = 7 ;
                c.add(c.DATE,-1*day+1);
                begin = c.getTime();

                // Six days after that Monday is Sunday, and setting the time to 23:59:59 makes the
                // range cover that whole day.
                c.add(c.DATE, 6);
                c.set(Calendar.HOUR_OF_DAY, 23); //时
                c.set(Calendar.MINUTE, 59);    //分
                c.set(Calendar.SECOND, 59);  //秒
                end = c.getTime();

                try {
                    beginText = URLEncoder.encode(AppGlobals.dateTimeFormat.format(begin), "utf-8"); //URL-encode for the query string
                    endText = URLEncoder.encode(AppGlobals.dateTimeFormat.format(end), "utf-8");
                } catch (UnsupportedEncodingException exp) {
                    exp.printStackTrace();
                }

                HttpHelper.get(String.format(statUrl, beginText, endText), AppGlobals.username, AppGlobals.password, handler, 1);
                break;
        }
    }

    /**
     * Only wires the buttons and text views; no request is sent until a week button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.practice_time_stat_layout);

        currentWeekButton = (Button)findViewById(R.id.btnCurWeek);
        currentWeekButton.setOnClickListener(this);
        lastWeekButton = (Button)findViewById(R.id.btnLastWeek);
        lastWeekButton.setOnClickListener(this);

        dtsText = (TextView)findViewById(R.id.tvDTS);
        dteText = (TextView)findViewById(R.id.tvDTE);
        scoreAvgText = (TextView)findViewById(R.id.tvScoreAvg);
        practiceTimesText = (TextView)findViewById(R.id.tvPracticeTimes);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.practice_time_stat_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        setTitle("练习时间统计");
        dismissProgress();
        super.onStart();
    }
}
