/*
 * Runs a 50-question arithmetic drill whose question generator is chosen by the current lesson's
 * GUID. After the practice info for the lesson and practice type arrives, one generator fills
 * questions with the expression text in SuanShi1, such as "34 + 52 = ", and the expected answer in
 * SuanShi1Result. The pupil types an answer with digit buttons found by walking the view tree,
 * deletes the last digit with the clear button, and presses Next to record PracticeResult and
 * advance. After the last question, the list goes to AppGlobals.mathList and ScoreMathActivity is
 * started.
 */
package com.norneria.pupildictation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class PracticeMathJiSuanActivity extends BaseActivity implements View.OnClickListener{

    Button clearButton ;
    Button nextButton ;

    TextView answerText ;
    TextView questionText ;

    List<PracticeInfo> practiceInfos ;
    MathSuanShi currentQuestion ;
    int questionCount = 50 ;
    int questionIndex = 0 ;
    List<MathSuanShi> questions=new ArrayList<MathSuanShi>();
    final String lessonUrlFormat = "https://server.example:58016/api/PracticeInfo/FindByLessonGuidAndPracticeTypeGuid?lessonGuid=%s&practiceTypeGuid=%s";
    ProgressBar progressBar;

    /**
     * Walks the tree depth-first and returns every descendant in pre-order. Along the way it
     * registers this activity as the click listener on each Button whose label is a single digit
     * 0–9. Those buttons then reach the default branch of onClick.
     */
    private List<View> collectChildViews(View v)
    {
        List<View> list = new ArrayList<View>() ;
        if (v instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup)v;
            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                View curV = viewGroup.getChildAt(i);
                list.add(curV);
                list.addAll(collectChildViews(curV));

                if(curV instanceof  Button)
                {
                    Button cbtn = (Button)curV ;
                    String txt = cbtn.getText().toString();
                    if(txt.length()==1)
                    {
                        char ch = txt.charAt(0);
                        if(ch >= '0' && ch <= '9')
                        {
                            cbtn.setOnClickListener(this);
                        }
                    }

                }
            }
        }
        return list;
    }

    /**
     * Inclusive on both ends, with the endpoints half as likely. randomInt(0,9) is even with
     * weight 0.5+4 out of 9, which is exactly one half, so each `% 2 == 0` test below splits
     * evenly between add and subtract.
     */
    int randomInt(int from,int to)
    {
        return  (int)Math.round(Math.random()*(to-from)+from);
    }

    /**
     * Must run after setContentView so the decor view already holds the inflated layout. onCreate
     * ignores the returned list and calls this only to wire the digit buttons.
     */
    public List<View> getAllViews()
    {
        return collectChildViews(this.getWindow().getDecorView());
    }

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
     * Picks exactly one generator per known lesson GUID. An unmatched GUID leaves questions empty,
     * and showNextQuestion then shows a toast instead of a question.
     */
    void generateForLesson()
    {
        if(AppGlobals.currentLesson.LessonGuid.equalsIgnoreCase("BF4E991745614D76A1CC447BE4DF8AE2"))
        {
            generateWithin20();
        }
        else if(AppGlobals.currentLesson.LessonGuid.equalsIgnoreCase("56BC39C96E7246BF99F5C73AF7883154"))
        {
            generateTensMultiples();
        }
        else if(AppGlobals.currentLesson.LessonGuid.equalsIgnoreCase("EAEB8C1D80A841999618C15610FA775E"))
        {
            generateTensMixed();
        }
        else if(AppGlobals.currentLesson.LessonGuid.equalsIgnoreCase("F755A05246714FEFBE1FBBB9D919D163"))
        {
            generateTensAdd();
        }
        else if(AppGlobals.currentLesson.LessonGuid.equalsIgnoreCase("04CD12387EAF47D4BAB5EC23601B63DE"))
        {
            generateCarryAdd();
        }
        else if(AppGlobals.currentLesson.LessonGuid.equalsIgnoreCase("F1B5C2F9F37B4EED89B52D04B5EDB9D4"))
        {
            generateTensSubtract();
        }
        else if(AppGlobals.currentLesson.LessonGuid.equalsIgnoreCase("BC8E189294224764BADC35F1CDF05FDB"))
        {
            generateBorrowSubtract();
        }
        else if(AppGlobals.currentLesson.LessonGuid.equalsIgnoreCase("5AE62DEB8F094DD6A090CDF450E589E6"))
        {
            generateHundredMinus();
        }
        else if(AppGlobals.currentLesson.LessonGuid.equalsIgnoreCase("617B28645B864F85A0D7C0FACE39427B"))
        {
            generateMixedAddSub();
        }
    }

    /**
     * Two-digit add or subtract with no carry and no borrow. subtract is true when randomInt(0,9)
     * is even.
     */
    void generateMixedAddSub()
    {
        for(int i=0;i<questionCount;i++)
        {
            int op1 = 0 ;
            int op2 = 0 ;
            String symbol = "+" ;
            int result = 0 ;
            boolean subtract = randomInt(0,9) % 2 == 0 ;

            if(subtract) {
                // op2's units are at most op1's units and its tens are between 1 and op1's tens,
                // so there is no borrow and the result is at least 0. For example, op1=57 allows
                // op2 such as 32, giving 25, and 57 - 57 = 0 is also possible.
                op1 = randomInt(10,99) ;
                int firstUnit = op1 % 10 ;
                int firstTen = op1 / 10 ;
                op2 = randomInt(0,firstUnit) + 10 * randomInt(1,firstTen) ;
                symbol = "-" ;
                result = op1 - op2 ;
            }
            else
            {
                // op1 stays at most 89, so the tens bound 9 - firstTen is at least 1. Units are
                // kept to a sum of 9 or less, so there is no carry and the sum is at most 99, e.g.
                // 34 + 52 = 86.
                op1 = randomInt(10,89);
                int firstUnit = op1 % 10 ;
                int firstTen = op1 / 10 ;
                op2 = randomInt(0,9 - firstUnit) + 10 * randomInt(1,9 - firstTen);
                symbol = "+" ;
                result = op1 + op2 ;
            }

            MathSuanShi mss = new MathSuanShi() ;
            mss.SuanShi1 = String.format("%d %s %d = ", op1, symbol, op2);
            mss.SuanShi1Result = result + "" ;
            questions.add(mss);
        }
    }

    /**
     * Always 100 minus a two-digit number from 10 to 99, so the answer lies between 1 and 90; for
     * example, 100 - 37 = 63.
     */
    void generateHundredMinus()
    {
        for(int i=0;i<questionCount;i++)
        {
            int op1 = 100 ;
            int op2 = 0 ;
            String symbol = "-" ;
            int result = 0 ;
            op2 = randomInt(10,99);
            result = op1 - op2 ;

            MathSuanShi mss = new MathSuanShi() ;
            mss.SuanShi1 = String.format("%d %s %d = ", op1, symbol, op2);
            mss.SuanShi1Result = result + "" ;
            questions.add(mss);
        }
    }

    /**
     * The units of op2 exceed those of op1, which forces a borrow. Its tens are at most one below
     * op1's, which keeps the result positive. With units=3 and tens=5: 53 - 47 = 6.
     */
    void generateBorrowSubtract()
    {
        for(int i=0;i<questionCount;i++)
        {
            int op1 = 0 ;
            int op2 = 0 ;
            String symbol = "-" ;
            int result = 0 ;
            // Capping units at 8 keeps randomInt(units+1,9) a non-empty range. Starting tens at 2
            // keeps randomInt(1,tens-1) non-empty.
            int units = randomInt(0,8);
            int tens = randomInt(2,9);
            op1 = tens * 10 + units ;
            op2 = randomInt(units+1,9) + 10 * randomInt(1,tens-1);

            result = op1 - op2 ;
            MathSuanShi mss = new MathSuanShi() ;
            mss.SuanShi1 = String.format("%d %s %d = ", op1, symbol, op2);
            mss.SuanShi1Result = result + "" ;
            questions.add(mss);
        }
    }

    /**
     * Two-digit minus one-digit with a forced borrow, because op2 is larger than op1's units
     * digit. Since op2 ≤ 9 < op1, the result stays positive; for example, 43 - 7 = 36 and 13 - 5 =
     * 8.
     */
    void generateTensSubtract()
    {
        for(int i=0;i<questionCount;i++)
        {
            int op1 = 0 ;
            int op2 = 0 ;
            String symbol = "-" ;
            int result = 0 ;
            int units = randomInt(0,8);
            int tens = randomInt(1,9) ;
            op1 = tens * 10 + units ;
            op2 = randomInt(units+1,9);

            result = op1 - op2 ;
            MathSuanShi mss = new MathSuanShi() ;
            mss.SuanShi1 = String.format("%d %s %d = ", op1, symbol, op2);
            mss.SuanShi1Result = result + "" ;
            questions.add(mss);
        }
    }

    /**
     * Units sum to at least 10, which forces a carry. Tens sum to at most 8, so with the carry the
     * total stays at or below 99. For example, units 6 allow op2 units 4–9 and tens 3 allow op2
     * tens 1–5, so 36 + 47 = 83.
     */
    void generateCarryAdd()
    {
        for(int i=0;i<questionCount;i++)
        {
            int op1 = 0 ;
            int op2 = 0 ;
            String symbol = "+" ;
            int result = 0 ;
            int units = randomInt(1,9);
            int tens = randomInt(1,7) ;
            op1 = tens * 10 + units ;
            op2 = randomInt(10-units,9) + 10 * randomInt(1,8-tens);

            result = op1 + op2 ;
            MathSuanShi mss = new MathSuanShi() ;
            mss.SuanShi1 = String.format("%d %s %d = ", op1, symbol, op2);
            mss.SuanShi1Result = result + "" ;
            questions.add(mss);
        }
    }

    /**
     * Two-digit plus one-digit where op2 ≥ 10 - units forces a carry. With tens capped at 8, the
     * largest sum is 89 + 9 = 98; for example, 27 + 5 = 32.
     */
    void generateTensAdd()
    {
        for(int i=0;i<questionCount;i++)
        {
            int op1 = 0 ;
            int op2 = 0 ;
            String symbol = "+" ;
            int result = 0 ;
            int units = randomInt(1,9);
            int tens = randomInt(1,8) ;
            op1 = tens * 10 + units ;
            op2 = randomInt(10 - units,9);

            result=op1 + op2 ;
            MathSuanShi mss = new MathSuanShi() ;
            mss.SuanShi1 = String.format("%d %s %d = ", op1, symbol, op2);
            mss.SuanShi1Result = result + "" ;
            questions.add(mss);
        }
    }

    /**
     * Adds or subtracts a whole multiple of ten, which may be 0, so the units digit never changes.
     * When subtracting, op2 ≤ op1's tens × 10, as in 68 - 40 = 28. When adding, op2's tens ≤ 9
     * minus op1's tens, so the sum is at most 99, as in 34 + 50 = 84.
     */
    void generateTensMixed()
    {
        for(int i=0;i<questionCount;i++)
        {
            int op1 = 0 ;
            int op2 = 0 ;
            String symbol = "+" ;
            int result = 0 ;
            boolean subtract = randomInt(0,9) % 2 == 0 ;
            if(subtract) {
                op1 = randomInt(10,99) ;
                op2 = 10 * randomInt(0,op1/10);
                symbol = "-" ;
                result = op1 - op2 ;
            }
            else
            {
                op1 = randomInt(10,99);
                op2 = 10 * randomInt(0,9 - op1/10);
                symbol = "+" ;
                result = op1 + op2 ;
            }

            MathSuanShi mss = new MathSuanShi() ;
            mss.SuanShi1 = String.format("%d %s %d = ", op1, symbol, op2);
            mss.SuanShi1Result = result + "" ;
            questions.add(mss);
        }
    }

    /**
     * Works in counts of tens, which are multiplied by 10 only for display and for the answer.
     * Subtraction keeps op2 ≤ op1 and the third term ≤ op1-op2, so the result is ≥ 0. Addition
     * keeps the total at 10 tens or fewer, so the answer is at most 100. threeTerms holds when
     * randomInt(0,9) is 1 or 6, which has weight 2 out of 9.
     */
    void generateTensMultiples()
    {
        for(int i=0;i<questionCount;i++)
        {
            int op1 = 0 ;
            int op2 = 0 ;
            String symbol = "+" ;
            int result = 0 ;
            boolean subtract = randomInt(0,9) % 2 == 0 ;
            boolean threeTerms = randomInt(0,9) % 5 == 1 ;
            String op3 = "" ;
            int thirdNum = 0 ;
            if(subtract) {
                op1 = randomInt(0,9) ;
                op2 = randomInt(0,op1);
                symbol = "-" ;
                if(threeTerms) {
                    // optional third operand
                    thirdNum = randomInt(0,op1-op2);
                    op3 = String.format("%s %d ", "-", thirdNum*10);
                }
                result = op1 - op2 - thirdNum;
            }
            else
            {
                op1 = randomInt(0,9);
                op2 = randomInt(0,10-op1);
                symbol = "+" ;
                if(threeTerms) {
                    thirdNum = randomInt(0,10-op1-op2);
                    op3 = String.format("%s %d ", "+", thirdNum*10);
                }
                result = thirdNum + (op1 + op2);
            }

            MathSuanShi mss = new MathSuanShi() ;
            // op3 carries its own trailing space, so the same format yields "70 - 20 = " without a
            // third term and "70 - 20 - 30 = " with one, whose answer is 20.
            mss.SuanShi1 = String.format("%d %s %d %s= ", op1*10, symbol, op2*10, op3);
            mss.SuanShi1Result = 10*result + "" ;
            questions.add(mss);
        }
    }

    /**
     * Subtraction takes a number from 10 to 19 and removes one digit, giving 1–19, as in 15 - 8 =
     * 7. Addition forces op2 ≥ 11-op1, so every sum lies between 11 and 18; for example, op1=2
     * allows only 2 + 9 = 11.
     */
    void generateWithin20()
    {
        for(int i=0;i<questionCount;i++)
        {
            int op1 = 0 ;
            int op2 = 0 ;
            String symbol = "+" ;
            int result = 0 ;
            boolean subtract = randomInt(0,9) % 2 == 0 ;
            if(subtract) {
               op1 = randomInt(10,19) ;
                op2 = randomInt(0,9);
                symbol = "-" ;
                result = op1 - op2 ;
            }
            else
            {
                op1 = randomInt(2,9);
                op2 = randomInt(11-op1,9);
                symbol = "+" ;
                result = op1 + op2 ;
            }

            MathSuanShi mss = new MathSuanShi() ;
            mss.SuanShi1 = String.format("%d %s %d = ", op1, symbol, op2);
            mss.SuanShi1Result = result + "" ;
            questions.add(mss);
        }
    }

    void resetProgress()
    {
        progressBar.setMax(questionCount);
        progressBar.setProgress(0);
    }

    /**
     * Same flow as the compare drill. It relies on every generator adding exactly questionCount
     * entries, so get(questionIndex) stays in range before the end check triggers.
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
                AppGlobals.mathList = questions ;
                startActivity(new Intent(this,ScoreMathActivity.class));
                finish();
            }
            else
            {
                progressBar.setProgress(questionIndex+1);
                currentQuestion = questions.get(questionIndex);
                questionText.setText(currentQuestion.SuanShi1);

                answerText.setText("");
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
            case R.id.btnNext:
                if(currentQuestion!=null)
                {
                    currentQuestion.PracticeResult = answerText.getText().toString() ;
                    showNextQuestion();
                }
                break;
            // Works as a backspace: it drops the last typed digit and leaves an empty answer
            // unchanged.
            case R.id.btnClearResult:
                String t = answerText.getText().toString();
                if(t.length()>0)
                {
                    String newStr = t.subSequence(0,t.length()-1).toString();
                    answerText.setText(newStr);
                }
                break;
            default:
                // The cast holds because apart from Next and Clear, only digit Buttons get this
                // listener, in collectChildViews. The digit test is repeated here before the
                // character is appended.
                Button clickedButton = (Button)v ;
                String label = clickedButton.getText().toString();
                if(label.length()==1) {
                    char ch = label.charAt(0);
                    if ((ch >= '0' && ch <= '9')) {

                        String newText = answerText.getText().toString() + ch;
                        answerText.setText(newText);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.practice_math_jisuan_layout);

        questionText = (TextView)findViewById(R.id.tvSuanShi);
        answerText = (TextView)findViewById(R.id.tvResult);
        progressBar = (ProgressBar)findViewById(R.id.progressBarPractice);

        nextButton = (Button)findViewById(R.id.btnNext);
        nextButton.setOnClickListener(this);
        clearButton = (Button)findViewById(R.id.btnClearResult);
        clearButton.setOnClickListener(this);


        // walks the view tree and attaches click listeners to the digit buttons
        getAllViews();

        //获取这个课程 所有练习的数据
        String lessonUrl = String.format(lessonUrlFormat,AppGlobals.currentLesson.LessonGuid,AppGlobals.currentPracticeType.PracticeTypeGuid );
        // Request code 1 routes the reply to case 1 of handleResponse, which builds the questions.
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
        setTitle("数学练习");
        dismissProgress();
    }
}
