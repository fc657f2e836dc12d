/*
 * Grades the arithmetic items in AppGlobals.mathList by comparing each entered result with the
 * expected one, then shows the list and a 0 to 100 score and uploads the result once the user
 * confirms. Unlike the word screen, the marks here are fixed: no item click listener is set, so
 * wrongCount and score are final after onCreate. Every item is filed under the first practice's
 * guid, so in the upload only detail rows with that guid carry wrong items. The confirm dialog
 * calls uploadScore, and handleResponse answers its request code 1 by opening the lesson list.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norneria.pupildictation.Entity.MathSuanShi;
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

public class ScoreMathActivity extends BaseActivity implements View.OnClickListener
{

    TextView scoreText;
    Button confirmButton;
    ListView listView;
    WordScoreAdapter scoreAdapter;
    List<ScoreInfo> scoreInfos = new ArrayList<>();
    int wrongCount = 0;
    int score = 100;
    final String uploadUrl = "https://dictation-server.example:58016/api/PracticeDetail/UploadPracticeDetail";

    // all math results are filed under the first practice
    String getFirstPracticeGuid()
    {
        for (PracticeInfo practiceInfo : AppGlobals.practiceList)
        {
            return practiceInfo.PracticeGuid;
        }
        return "";
    }

    /**
     * Joins the wrong items for the given guid with commas and drops the trailing one. Wrong items
     * "a b" and "c d" give "a b,c d", and no wrong items gives "".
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
    public void handleResponse(Message msg, HttpResponse response)
    {
        switch (msg.what)
        {
            case 1:
            {
                showToast("成功！");
                // 上传成功后返回课文列表
                Intent intent = new Intent(ScoreMathActivity.this, LessonInfoActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            default:
                break;
        }
    }

    void uploadScore()
    {
        List<PracticeDetail> practiceDetailList = new ArrayList<>();
        // Builds one main record with the score and both times, plus one detail row per practice,
        // each with its own hyphen-free random guid. Gson turns the tree into JSON, which is
        // posted with request code 1.
        String practiceMainGuid = AppGlobals.generateGuid();
        PracticeMain practiceMain = new PracticeMain();
        practiceMain.PracticeMainGuid = practiceMainGuid;
        practiceMain.PracticeTimeBegin = AppGlobals.startTime;
        practiceMain.PracticeTimeEnd = AppGlobals.endTime;
        practiceMain.Score = score;
        practiceMain.PracticeFinished = 1;
        practiceMain.UsersName = AppGlobals.username;
        for (PracticeInfo practiceInfo : AppGlobals.practiceList)
        {

            PracticeDetail practiceDetail = new PracticeDetail();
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
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btnConfirmScore:
            {
                final AlertDialog.Builder newDialog = new AlertDialog.Builder(this);
                newDialog.setTitle("确认成绩");
                // The upload only happens from the positive button; cancelling leaves the screen
                // unchanged.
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.score_math_activity);

        // The end time is fixed when the result screen opens.
        AppGlobals.endTime = new Date();

        scoreText = (TextView) findViewById(R.id.tvScore);
        confirmButton = (Button) findViewById(R.id.btnConfirmScore);
        confirmButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.lvScore);

        int rightWrongId;

        ScoreInfo scoreInfo;
        for (MathSuanShi mathSuanShi : AppGlobals.mathList)
        {
            scoreInfo = new ScoreInfo();
            scoreInfo.PracticeGuid = getFirstPracticeGuid();

            // The display text is SuanShi1, a space, then PracticeResult, plus a space and
            // SuanShi2 only when SuanShi2 is non-null and non-empty. For "a", "b" and "c" it reads
            // "a b c"; with SuanShi2 empty it reads "a b".
            scoreInfo.Word = String.format("%s %s%s", mathSuanShi.SuanShi1, mathSuanShi.PracticeResult,
                    (mathSuanShi.SuanShi2 != null && mathSuanShi.SuanShi2.length() > 0) ? " " + mathSuanShi.SuanShi2 : "");

            // An item is right only when the entered PracticeResult equals SuanShi1Result ignoring
            // case; any other text, including text with extra spaces, counts as wrong.
            if (mathSuanShi.PracticeResult.equalsIgnoreCase(mathSuanShi.SuanShi1Result))
            {
                rightWrongId = R.drawable.score_right;
            }
            else
            {
                rightWrongId = R.drawable.score_wrong;
                wrongCount += 1;
            }

            scoreInfo.RightWrongID = rightWrongId;
            scoreInfos.add(scoreInfo);
        }
        // Same truncated percentage as the word screen: 7 items with 2 wrong give 5 * 100.0 / 7 =
        // 71.4, shown as 71. An empty list gives NaN, which the cast turns into 0.
        score = (int) ((AppGlobals.mathList.size() - wrongCount) * 100.0 / AppGlobals.mathList.size());
        scoreText.setText("" + score);
        scoreAdapter = new WordScoreAdapter(this, R.layout.lv_1tv1iv_layout, scoreInfos);
        listView.setAdapter(scoreAdapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.score_math_menu, menu);
        return true;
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
