/*
 * Builds the end-of-dictation result list for the words in AppGlobals.wordList, lets the user
 * confirm it and uploads it as one practice record. onCreate marks each word right or wrong, ties
 * it to the practice whose content contains it, and computes a 0 to 100 score. For one practice
 * type the marks come from AppGlobals.scoreMap and stay fixed; for other types every word starts
 * right and taps toggle it. The confirm dialog calls uploadScore, which groups wrong words per
 * practice into JSON and posts them, and handleResponse then opens the lesson list and closes this
 * screen. scoreInfos, wrongCount and score are the state all of these read and update.
 */
package com.norneria.pupildictation;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norneria.pupildictation.Entity.PracticeDetail;
import com.norneria.pupildictation.Entity.PracticeInfo;
import com.norneria.pupildictation.Entity.PracticeMain;
import com.norneria.pupildictation.Entity.ScoreInfo;
import com.norneria.pupildictation.adapter.WordScoreAdapter;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpHelper;
import com.norneria.pupildictation.base.HttpResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ScoreChineseActivity extends BaseActivity  implements View.OnClickListener, AdapterView.OnItemClickListener
{

    TextView scoreText;
    Button confirmButton;
    ListView listView;
    WordScoreAdapter scoreAdapter;
    /**
     * One entry per word in wordList order, so a list position in onItemClick indexes the same
     * word.
     */
    List<ScoreInfo> scoreInfos = new ArrayList<>();

    /**
     * Kept equal to the number of entries marked wrong: onCreate counts them and onItemClick moves
     * it by one per toggle.
     */
    int wrongCount = 0;
    int score = 100;
    final String uploadUrl = "https://dictation-server.example:58016/api/PracticeDetail/UploadPracticeDetail";

    /**
     * Returns the guid of the first practice in practiceList order whose content contains the word
     * as a substring, or "" when none does. A word found in two practices is filed under the
     * earlier one.
     */
    String findPracticeGuid(String word)
    {
        for (PracticeInfo practiceInfo: AppGlobals.practiceList)
        {
            if (practiceInfo.PracticeContent.indexOf(word) >= 0)
                return practiceInfo.PracticeGuid;
        }
        return "";
    }

    void uploadScore()
    {
        // Builds one main record holding the score, the start time and the end time set in
        // onCreate, plus one detail row per practice. Gson serializes the whole tree, and the post
        // carries request code 1, which handleResponse matches.
        List<PracticeDetail> practiceDetailList = new ArrayList<>();
        String practiceMainGuid = AppGlobals.generateGuid();
        PracticeMain practiceMain = new PracticeMain();
        practiceMain.PracticeMainGuid = practiceMainGuid;
        practiceMain.PracticeTimeBegin = AppGlobals.startTime;
        practiceMain.PracticeTimeEnd = AppGlobals.endTime;
        practiceMain.Score = score;
        practiceMain.PracticeFinished = 1;
        practiceMain.UsersName = AppGlobals.username;
        for (PracticeInfo practiceInfo: AppGlobals.practiceList)
        {

            PracticeDetail practiceDetail = new PracticeDetail();
            // A random UUID with its four hyphens removed, leaving 32 hex digits.
            practiceDetail.PracticeDetailGuid = UUID.randomUUID().toString().replace("-", "");
            practiceDetail.PracticeGuid = practiceInfo.PracticeGuid;
            practiceDetail.PracticeMainGuid = practiceMainGuid;
            practiceDetail.NewWordContent = getWrongWords(practiceInfo.PracticeGuid);
            practiceDetailList.add(practiceDetail);
        }

        practiceMain.DetailList = practiceDetailList;
        Gson gson = new Gson();
        String json = gson.toJson(practiceMain);
        HttpHelper.post(uploadUrl, AppGlobals.username, AppGlobals.password, handler,
                1, json);
        showProgress();
    }

    @Override
    public void handleResponse(Message msg, HttpResponse response)
    {
        // Code 1 is the one uploadScore passes to HttpHelper.post; any other code is ignored.
        switch (msg.what)
        {
            case 1:
            {
                showToast("完成！");
                // 上传成功后返回课文列表
                Intent intent = new Intent(ScoreChineseActivity.this, LessonInfoActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Joins, in list order and with commas, the words marked wrong whose guid equals the given one
     * ignoring case. Wrong words "cat" and "dog" build "cat,dog,", and the trim leaves "cat,dog";
     * no wrong words gives "".
     */
    String getWrongWords(String practiceGuid)
    {
        String wrongWords = "";
        for (ScoreInfo word : scoreInfos)
        {
            if ((word.PracticeGuid.equalsIgnoreCase(practiceGuid)) && (word.RightWrongID == R.drawable.score_wrong))
                wrongWords += word.Word + ",";
        }
        if (wrongWords.length() > 0)
            wrongWords = wrongWords.substring(0, wrongWords.length() - 1);
        return wrongWords;
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnConfirmScore:
            {
                final AlertDialog.Builder newDialog = new AlertDialog.Builder(this);
                newDialog.setTitle("确认成绩");
                // The message is AppGlobals.scoreComment for the current score. Nothing is
                // uploaded unless the positive button is pressed, and cancelling leaves the screen
                // as it was.
                newDialog.setMessage(AppGlobals.scoreComment(score));
                newDialog.setCancelable(true);
                newDialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        uploadScore();
                    }
                });


                newDialog.show();
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.score_chinese_layout);

        // The practice end time is taken when this screen opens, before the user changes any
        // marks.
        AppGlobals.endTime = new Date();

        scoreText = (TextView) findViewById(R.id.tvScore);
        confirmButton = (Button) findViewById(R.id.btnConfirmScore);
        confirmButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lvScore);
        listView.setOnItemClickListener(this);

        int rightWrongId;

        ScoreInfo scoreInfo;
        for (String word : AppGlobals.wordList)
        {
            scoreInfo = new ScoreInfo();
            scoreInfo.PracticeGuid = findPracticeGuid(word);
            scoreInfo.Word = word;

            // for this practice type the results come from scoreMap; words missing there count as wrong
            if (AppGlobals.currentPracticeType.PracticeTypeGuid.equalsIgnoreCase("676A7EC3AF86417C9D23AC4A259D3D86"))
            {
                if (AppGlobals.scoreMap.containsKey(word))
                    rightWrongId = AppGlobals.scoreMap.get(word);
                else
                    rightWrongId = R.drawable.score_wrong;
                if (rightWrongId == R.drawable.score_wrong)
                    wrongCount++;
            }
            else
                rightWrongId = R.drawable.score_right;

            scoreInfo.RightWrongID = rightWrongId;
            scoreInfos.add(scoreInfo);
        }
        scoreAdapter= new WordScoreAdapter(this, R.layout.lv_1tv1iv_layout, scoreInfos);
        listView.setAdapter( scoreAdapter);
        // Truncated percentage of right words: 8 words with 3 wrong give 5 * 100.0 / 8 = 62.5,
        // shown as 62. An empty word list gives 0.0 / 0, which is NaN, and the int cast turns that
        // into 0.
        score = (int) ((AppGlobals.wordList.length - wrongCount) * 100.0 / AppGlobals.wordList.length);
        scoreText.setText("" + score);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.score_menu, menu);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
    {
        // Marks taken from scoreMap are fixed, so taps on that practice type change nothing.
        if (AppGlobals.currentPracticeType.PracticeTypeGuid.equalsIgnoreCase("676A7EC3AF86417C9D23AC4A259D3D86"))
        {
            return;
        }
        ScoreInfo word = scoreInfos.get(position);
        // Flips the tapped entry and moves wrongCount one step in the matching direction. It then
        // recomputes the score with the same formula as onCreate and redraws the list so the new
        // icon shows.
        word.RightWrongID = (word.RightWrongID == R.drawable.score_right) ?
                R.drawable.score_wrong: R.drawable.score_right;
        if (word.RightWrongID == R.drawable.score_right)
            wrongCount--;
        else
            wrongCount++;
        score = (int) ((AppGlobals.wordList.length - wrongCount) * 100.0 / AppGlobals.wordList.length);
        scoreText.setText("" + score);
        scoreAdapter.notifyDataSetChanged();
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
    protected void onStart()
    {
        super.onStart();
        setTitleText("成绩检查");
        showBackButton(false);

    }
}
