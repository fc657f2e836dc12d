/*
 * Lets the user create a book for the current book type. onCreate binds the views, fills the term
 * and grade spinners locally and requests the publisher list, and the reply to that request fills
 * the publisher spinner. Tapping the region label opens a division picker, whose result sets
 * adminDivisionCode. The create button validates the choices, builds a BookInfo and posts it as
 * JSON. Both HTTP replies arrive in handleResponse and are told apart by the what code passed with
 * each request; AppGlobals.currentBookType must be set before this screen starts.
 */
package com.norneria.pupildictation.BookInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norneria.pupildictation.AdminDivision.AdminDivisionSelActivity;
import com.norneria.pupildictation.AppGlobals;
import com.norneria.pupildictation.Entity.BookInfo;
import com.norneria.pupildictation.Entity.GradeInfo;
import com.norneria.pupildictation.Entity.PublisherInfo;
import com.norneria.pupildictation.R;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpHelper;
import com.norneria.pupildictation.base.HttpResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BookInfoAddActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, AdapterView.OnItemSelectedListener {
    Spinner spinPublisher;
    Spinner spinGrade;
    Spinner spinBookTail;
    ArrayAdapter<PublisherInfo> publisherAdapter;
    Button btnCreate;
    Switch publicSwitch;
    TextView tvAdminDivision;
    TextView tvBookType;
    List<PublisherInfo> publisherList = new ArrayList<>();
    /**
     * Replies for these two URLs come back with what codes 1 and 2, the codes handleResponse
     * switches on.
     */
    final String publisherUrl = "https://server.example:58016/api/PublisherInfo/FindAll";
    final String insertUrl = "https://server.example:58016/api/BookInfo/Insert";
    /**
     * Stays empty until a division is picked in onActivityResult, and the create button refuses to
     * post while it is empty.
     */
    String adminDivisionCode = "";

    private void loadPublishers(){
        // Code 1 sends the reply to the first case of handleResponse, which replaces publisherList
        // and the spinner's adapter.
        HttpHelper.get(publisherUrl, AppGlobals.username, AppGlobals.password, handler, 1);
    }

    void initGradeSpinner(){
        ArrayAdapter<GradeInfo> spinAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, GradeInfo.GetAllGrade());
        spinAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinGrade.setAdapter(spinAdapter);
        // Preselects the third entry of the list GradeInfo.GetAllGrade returns, so that list needs
        // at least three items.
        spinGrade.setSelection(2);
    }

    @Override
    public void handleResponse(Message msg, HttpResponse hResp) {
        switch (msg.what) {
            case 1: {
                // The pattern lets Gson read dates sent with milliseconds and no zone. Until this
                // reply arrives the publisher spinner has no adapter and no selected item.
                Gson gson =  new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create();
                publisherList = gson.fromJson(hResp.content, new TypeToken<List<PublisherInfo>>() {}.getType());
                publisherAdapter = new ArrayAdapter<PublisherInfo>(this, R.layout.spinner_item, publisherList);
                publisherAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                spinPublisher.setAdapter(publisherAdapter);
                break;
            }
            case 2: {
                String jso = hResp.content;
                // The reply counts as success only when the body is the JSON string "OK" with its
                // quotes, in any letter case; any other body is shown to the user as it is, and
                // the screen stays open.
                if (jso.equalsIgnoreCase("\"OK\"")) {
                    showToast("成功!");
                    finish();
                } else {

                    showToast(jso);
                }
                break;
            }
            default:
                Log.e("AAA3", msg.what + " is not exist!" );
                break;
        }
    }

    void initBookTailSpinner(){
        ArrayAdapter<String> spinAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, AppGlobals.termNames);
        spinAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinBookTail.setAdapter(spinAdapter);
        Date currDate = new Date();
        // java.util.Date numbers months from zero, so 7 is August, and getYear and this
        // constructor both count years from 1900, giving midnight on August 1 of the current year.
        // A day in October is on or after it and selects index 0; a day in March selects index 1.
        Date dt = new Date(currDate.getYear(),7,1,0,0,0);
        if(currDate.getTime() >= dt.getTime()){
            spinBookTail.setSelection(0);
        } else {
            //八月之前默认选下册
            spinBookTail.setSelection( 1 );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These start empty in case the picker returns no Intent; here they only feed the log
        // line.
        String name = "";
        String code = "";
        if(data != null){
            name = data.getStringExtra("sel_ad_name");
            code = data.getStringExtra("sel_ad_code");
        }

        Log.e("SYJ", "onActivityResult data1"+requestCode +":" +resultCode + ":"+ RESULT_OK+":"+name + ":"+ code);
        switch (requestCode) {
            case 10:
                Log.e("SYJ", "onActivityResult data2");
                // Only an OK result for request 10, the picker started in onClick, updates the
                // label and the code, so a cancelled pick keeps the previous choice.
                if(resultCode == RESULT_OK){
                    Log.e("SYJ", "onActivityResult data3");
                    tvAdminDivision.setText(data.getStringExtra("sel_ad_name"));
                    adminDivisionCode = data.getStringExtra("sel_ad_code");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_sel_ad:
                Intent intent = new Intent(this, AdminDivisionSelActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.btn_create:
                PublisherInfo pub = (PublisherInfo)spinPublisher.getSelectedItem();
                // The publisher list may not have arrived yet, or may be empty.
                if(pub == null){
                    showToast("出版社不能为空！");
                    return;
                }
                String pubGuid = pub.PublisherGuid;
                GradeInfo gradeInfo = (GradeInfo)spinGrade.getSelectedItem();
                String bookTail = (String)spinBookTail.getSelectedItem();
                // The "无" term entry is stored as an empty tail.
                bookTail = bookTail.equalsIgnoreCase("无")?"":bookTail;
                int gradeNo = gradeInfo.GradeNo;
                int publicOpen = publicSwitch.isChecked()?1:0;
                // For grade name G, type name T and publisher P, tail X gives "G T X(P)" and an
                // empty tail gives "G T (P)".
                String bookName = gradeInfo.GradeName + " " + AppGlobals.currentBookType.BookTypeName + " " +bookTail + "(" + pub.PublisherName +")";
                // The checks run in this order: publisher, then region, then name length. The
                // first failure shows a toast and returns without sending anything.
                if(adminDivisionCode.length() <= 0){
                    showToast("地区不能为空！");
                    return;
                }
                // The limit applies to the composed name, so long grade, type or publisher names
                // can block creation even though the user typed nothing.
                if(bookName.length() > 50){
                    showToast("课本名称项内容太长！");
                    return;
                }

                BookInfo bookInfo = new BookInfo();
                bookInfo.BookName = bookName;
                bookInfo.BookTypeGuid = AppGlobals.currentBookType.BookTypeGuid;
                bookInfo.PublisherGuid = pubGuid;
                bookInfo.BookNameTail = bookTail;
                // Fields that this screen has no input for are sent as empty strings.
                bookInfo.BookIsbn = "";
                bookInfo.BookCoverUrl = "";
                bookInfo.GradeNo = gradeNo;
                bookInfo.SchoolName = "";
                bookInfo.BookDesc = "";
                bookInfo.PublicOpen = publicOpen;
                bookInfo.AdminDivisionCode = adminDivisionCode;
                Gson gs = new Gson();
                String data = gs.toJson(bookInfo);
                // Code 2 sends the reply to the second case of handleResponse, which closes the
                // screen on success.
                HttpHelper.post(insertUrl, AppGlobals.username, AppGlobals.password, handler, 2, data);
                showProgress();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.book_info_add_layout);
        btnCreate = (Button)findViewById(R.id.btn_create);
        btnCreate.setOnClickListener(this);
        spinPublisher = (Spinner) findViewById(R.id.spin_publisher);
        spinPublisher.setOnItemSelectedListener(this);
        spinPublisher.setOnTouchListener(this);
        spinPublisher.setOnFocusChangeListener(this);
        spinBookTail = (Spinner) findViewById(R.id.spin_book_tail);
        spinGrade = (Spinner) findViewById(R.id.spin_grade_no);
        publicSwitch = (Switch)findViewById(R.id.sw_public_open);
        tvAdminDivision = (TextView)findViewById(R.id.tv_sel_ad);
        tvAdminDivision.setOnClickListener(this);
        tvBookType = (TextView)findViewById(R.id.tv_book_type);
        // A NullPointerException occurs here if no book type was chosen before this screen opened.
        tvBookType.setText(AppGlobals.currentBookType.BookTypeName);
        initBookTailSpinner();
        initGradeSpinner();
        // This runs last so that spinPublisher is bound before the reply sets its adapter.
        loadPublishers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.book_info_add_menu, menu);
        return true;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Keeps the spinner visible when its selection clears.
        parent.setVisibility(View.VISIBLE);
        Log.e("SYJ", "onNothingSelected");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Log.e("SYJ", "onFocusChange");
        // When focus changes on the publisher spinner, it is forced visible and nothing else is
        // done.
        v.setVisibility(View.VISIBLE);

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.e("SYJ", "onItemSelected");
        // This method only logs; no branch changes any state.
        if(view != null){
            switch (view.getId()){
                case R.id.spin_publisher:
                    break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.e("SYJ", "onTouch");
        // Returning false leaves the touch unconsumed, so the spinner still handles it and opens
        // its dropdown.
        return false;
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
    protected void onStart() {
        super.onStart();
        // This screen hides the header add button, which the main book screen shows.
        setTitleText("+新课本");
        showAddButton(false);
    }
}
