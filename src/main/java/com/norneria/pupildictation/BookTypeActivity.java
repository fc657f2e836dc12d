/*
 * Shows the list of book types fetched from the server and lets the user pick one. onCreate wires
 * the list and two buttons, then sends a GET with the global credentials whose reply arrives in
 * handleResponse as message code 1. handleResponse parses the JSON into bookTypes and binds it to
 * the ListView. Tapping a row stores the chosen BookType in AppGlobals.currentBookType and opens
 * the book screen. Rows exist only after the adapter is set, so bookTypes is always filled before
 * onItemClick can run.
 */
package com.norneria.pupildictation;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norneria.pupildictation.BookInfo.BookInfoMainActivity;
import com.norneria.pupildictation.Entity.BookType;
import com.norneria.pupildictation.PracticeInfo.PracticeNewwordsStatActivity;
import com.norneria.pupildictation.adapter.BookTypeAdapter;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpHelper;
import com.norneria.pupildictation.base.HttpResponse;

import java.util.List;

/**
 * 课本类目类别列表Activity
 *
 */
public class BookTypeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Filled only by the code-1 response. onItemClick indexes it by row position, and this matches
     * because the adapter is built from this same list.
     */
    List<BookType> bookTypes;
    ListView bookListView;
    Button statButton;
    Button myInfoButton;
    final String findAllUrl = "https://api.service.example:58016/api/BookType/FindAll";

    @Override
    public void handleResponse(Message msg, HttpResponse response){
        Gson gson = new Gson();
        // msg.what is the request code given to HttpHelper.get in onCreate. Only code 1 is
        // handled; any other code is ignored.
        switch (msg.what)
        {
            case 1:
                // The anonymous TypeToken keeps the generic element type, so Gson builds BookType
                // objects rather than generic maps.
                bookTypes = gson.fromJson(response.content, new TypeToken<List<BookType>>(){}.getType());
                BookTypeAdapter adapter = new BookTypeAdapter(BookTypeActivity.this, R.layout.lv_1tv_layout, bookTypes);
                bookListView.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // Despite the field name myInfoButton, this button opens the new-words practice
            // statistics screen.
            case R.id.btn_my_info:
                // 练习统计
                startActivity(new Intent(this, PracticeNewwordsStatActivity.class));
                break;
            case R.id.btnPracticeTimeStat:
                // 练习时间统计
                startActivity(new Intent(this, PracticeTimeStatActivity.class));
                break;
        }
    }

    /**
     * 页面创建事件函数
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; Android rejects window features
        // requested after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.book_type_layout);

        // 根据界面资源ID，获取课本列表ListView
        bookListView = (ListView)findViewById(R.id.lvBookType);
        // The activity itself is the item listener, so a row tap lands in onItemClick below.
        bookListView.setOnItemClickListener(this);

        // 根据界面资源ID，获取统计按钮
        statButton = (Button)findViewById(R.id.btnPracticeTimeStat);
        statButton.setOnClickListener(this);

        // 根据界面资源ID，获取[我的信息]按钮
        myInfoButton = (Button)findViewById(R.id.btn_my_info);
        myInfoButton.setOnClickListener(this);


        // 连接网络获取课本类别列表
        HttpHelper.get(this.findAllUrl, AppGlobals.username, AppGlobals.password, this.handler, 1);
    }

    /**
     * 创建菜单
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        // 手动添加options menu内容（App主选项菜单）
        getMenuInflater().inflate(R.menu.book_type_menu, menu);
        return true;
    }

    /**
     * 课本类别列表click事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 获取当前课本类别并保存到本地变量
        AppGlobals.currentBookType = bookTypes.get(position);

        // 启动课本列表Activity
        startActivity(new Intent(this, BookInfoMainActivity.class));
    }

    /**
     * 选项菜单点击事件（常见的选项菜单，在按下Menu键后，会在屏幕下方的固定区域显示图标按钮）
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the settings item as handled, even though it triggers no action
            // here.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart(){
        super.onStart();

        // Title and add-button state are applied in onStart, so they are set again each time the
        // activity starts. This list hides the add button.
        setTitleText("课本类型");
        showAddButton(false);
    }
}
