/*
 * Runs a 50-question drill in which the pupil picks <, = or > for two numbers shown side by side.
 * onCreate requests the practice info for the current lesson and practice type. When
 * handleResponse gets a non-empty list, it stores the list globally, builds the questions, resets
 * the progress bar and shows the first pair. Each Next click saves the chosen symbol on the
 * current question and advances. After the last question, the whole list goes to
 * AppGlobals.mathList and ScoreMathActivity takes over.
 */
package com.norneria.pupildictation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norneria.pupildictation.Entity.MathSuanShi;
import com.norneria.pupildictation.Entity.PracticeInfo;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpHelper;
import com.norneria.pupildictation.base.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public class PracticeMathCompareActivity extends BaseActivity implements View.OnClickListener{
    Button ltButton ;
    Button equalButton ;
    Button gtButton ;

    Button clearButton ;
    Button nextButton ;

    TextView resultText;
    TextView secondNumberText ;
    TextView firstNumberText ;

    List<PracticeInfo> practiceInfos ;

    MathSuanShi currentQuestion ;

    int questionCount = 50 ;
    int questionIndex = 0 ;

    List<MathSuanShi> questions=new ArrayList<MathSuanShi>();
    final String lessonUrlFormat = "https://server.example:58016/api/PracticeInfo/FindByLessonGuidAndPracticeTypeGuid?lessonGuid=%s&practiceTypeGuid=%s";
    ProgressBar progressBar;


    /**
     * Returns an integer in [from, to] inclusive. For example, randomInt(0,100) rounds a value in
     * [0,100), so 0 and 100 each get half the chance of any inner value, because only a half-wide
     * interval rounds to them.
     */
    int randomInt(int from,int to)
    {
        return  (int)Math.round(Math.random()*(to-from)+from);
    }

    void generateForLesson()
    {
        // Questions are generated only for this one lesson GUID. For any other lesson, questions
        // stays empty and showNextQuestion reports that through a toast.
        if(AppGlobals.currentLesson.LessonGuid.equalsIgnoreCase("9063CFDFCAC643F8A8BBBF4F46084B6A"))
        {
            generateQuestions();
        }
    }

    /**
     * Case 1 matches the request code passed to HttpHelper.get in onCreate. The fetched list only
     * has to be non-empty and is kept in AppGlobals.practiceList, while the questions themselves
     * are generated locally.
     */
    @Override
    public void handleResponse(Message msg,HttpResponse response) {
        Gson gson=new Gson();
        switch (msg.what)
        {
            case 1:
                practiceInfos = gson.fromJson(response.content,new TypeToken<List<PracticeInfo>>(){}.getType());
                if(practiceInfos==null || practiceInfos.size()<=0) showToast("没有数据！");
                else {
                    AppGlobals.practiceList = practiceInfos ;
                    generateForLesson();
                    resetProgress();
                    showNextQuestion();
                }
                break;
        }
    }

    /**
     * Appends exactly questionCount pairs, which keeps questions.get(questionIndex) in range in
     * showNextQuestion. The expected symbol goes into SuanShi1Result; for example, 42 and 17 give
     * ">".
     */
    void generateQuestions()
    {
        for(int i=0;i<questionCount;i++)
        {
            int num1 = randomInt(0,100);
            int num2 = randomInt(0,100);

            // The default is overwritten by one of the three branches below.
            String symbol = "=" ;
            if(num1==num2)
            {
                symbol = "=";
            }
            else if(num1 > num2)
            {
                symbol = ">" ;
            }
            else
            {
                symbol = "<" ;
            }
            MathSuanShi mss = new MathSuanShi() ;
            mss.SuanShi1 = num1 + "" ;
            mss.SuanShi2 = num2 + "" ;
            mss.SuanShi1Result = symbol ;
            questions.add(mss);
        }
    }

    void resetProgress()
    {
        progressBar.setMax(questionCount);
        progressBar.setProgress(0);
    }

    /**
     * Returns true only when a new pair was displayed. Progress is set to questionIndex+1 before
     * the increment, so the first pair shows 1 of 50. Once 50 pairs have been shown, the next call
     * ends the drill instead.
     */
    boolean showNextQuestion()
    {
        boolean res = false;
        if(questions.size()<=0)
        {
            showToast("没有可以练习的数据！请重选.");
        }
        else
        {
            if(questionIndex>=questionCount)
            {
                showToast("练习完成！");
                // The list now carries each PracticeResult and is handed over before the score
                // screen starts; finish removes this screen from the back stack.
                AppGlobals.mathList = questions ;
                startActivity(new Intent(this,ScoreMathActivity.class));
                finish();
            }
            else
            {
                progressBar.setProgress(questionIndex+1);
                currentQuestion = questions.get(questionIndex);
                firstNumberText.setText(currentQuestion.SuanShi1);
                secondNumberText.setText(currentQuestion.SuanShi2);

                resultText.setText("");
                questionIndex++;
                res = true;
            }
        }
        return res;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.btnLT:
                resultText.setText("<");
                break;
            case R.id.btnGT:
                resultText.setText(">");
                break;
            case R.id.btnEqual:
                resultText.setText("=");
                break;
            case R.id.btnNext:
                // currentQuestion stays null until the first response is handled, so Next does
                // nothing before data arrives. If no symbol was chosen, an empty string is
                // recorded.
                if(currentQuestion!=null)
                {
                    currentQuestion.PracticeResult = resultText.getText().toString() ;
                    showNextQuestion();
                }
                break;
            case R.id.btnClearResult:
                resultText.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Android requires requestWindowFeature to run before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.practice_math_compare_layout);

        firstNumberText = (TextView)findViewById(R.id.tvSuanShi1);
        secondNumberText = (TextView)findViewById(R.id.tvSuanShi2);
        resultText = (TextView)findViewById(R.id.tvResult);
        progressBar = (ProgressBar)findViewById(R.id.progressBarPractice);

        nextButton = (Button)findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        clearButton = (Button)findViewById(R.id.btnClearResult);
        clearButton.setOnClickListener(this);
        ltButton = (Button)findViewById(R.id.btnLT);
        ltButton.setOnClickListener(this);
        gtButton = (Button)findViewById(R.id.btnGT);
        gtButton.setOnClickListener(this);
        equalButton = (Button)findViewById(R.id.btnEqual);
        equalButton.setOnClickListener(this);

        //获取这个课程 所有练习的数据
        String lessonUrl = String.format(lessonUrlFormat,AppGlobals.currentLesson.LessonGuid,AppGlobals.currentPracticeType.PracticeTypeGuid );
        // Request code 1 routes the reply to case 1 of handleResponse. This relies on
        // AppGlobals.currentLesson and currentPracticeType already being set.
        HttpHelper.get(lessonUrl,AppGlobals.username,AppGlobals.password,handler,1);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.math_type_menu, menu);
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
        super.onStart();
        setTitle("比一比练习");
        dismissProgress();
    }
}
