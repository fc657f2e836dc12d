/*
 * Lists the lessons of the current book and, for a tapped lesson, pops up a dialog of its
 * practices from which a practice screen is started. onResume fetches lessons for
 * AppGlobals.currentBook with request code 1. A row tap stores AppGlobals.currentLesson and
 * requests its practices with code 2, and that response opens the dialog. Buttons inside the
 * dialog rows call back onListItemsBtnCLick. That method uses the book type, the button pressed
 * and the static lookup table to set AppGlobals.currentPractice and currentPracticeType before
 * launching a target activity.
 */
package com.norneria.pupildictation;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norneria.pupildictation.Entity.LessonInfo;
import com.norneria.pupildictation.Entity.PracticeInfo;
import com.norneria.pupildictation.Entity.PracticeType;
import com.norneria.pupildictation.LessonInfo.LessonInfoAddActivity;
import com.norneria.pupildictation.PracticeInfo.PracticeInfoSimpleAddActivity;
import com.norneria.pupildictation.adapter.LessonInfoAdapter;
import com.norneria.pupildictation.adapter.PracticeInfoAdapter;
import com.norneria.pupildictation.base.BaseActivity;
import com.norneria.pupildictation.base.HttpHelper;
import com.norneria.pupildictation.base.HttpResponse;
import com.norneria.pupildictation.base.ListItemButtonListener;

import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * 课次列表Activity
 */
public class LessonInfoActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ListItemButtonListener {
    /**
     * Set by the code-1 response; onItemClick indexes it by row position.
     */
    List<LessonInfo> lessons;
    /**
     * The same list object is also shared through AppGlobals.practiceList when the dialog is
     * built.
     */
    List<PracticeInfo> practiceInfos;    // 记录当前课次的练习列表
    final String lessonsUrlFormat = "https://api.service.example:58016/api/LessonInfo/FindByBookGuid?bookGuid=%s";
    final String practiceInfosUrlFormat = "https://api.service.example:58016/api/PracticeInfo/FindByLessonGuid?lessonGuid=%s";
    ListView lessonListView;
    Button addPracticeButton = null;  // 记录新增练习按钮
    ListView practiceListView = null; // 记录练习列表视图
    /**
     * Created anew on each practice response. onClick and onListItemsBtnCLick dismiss it, so they
     * rely on showPracticePopup having already run.
     */
    AlertDialog practiceDialog = null;      // 记录练习列表对话框

    // 记录各课本下各练习类型对应名称
    static HashMap<String, String[]> practiceNamesByBook = new HashMap<String, String[]>(){{
        // Double-brace initialisation: an anonymous HashMap subclass fills itself in its instance
        // initializer, keyed by book-type GUID.
        put("BA51416B6F264C7EB068FE4DE6AE3AD4", new String[]{"听写生字", "听写词语", "我会认读", "点读机"});
        put("67E6A3085EFD422BBD8531DD69BF19B0", new String[]{"听写生字", "听写词语", "我会认读", "点读机"});
        put("694D2DA7D7844E339625262DD9FFCC64", new String[]{"口算练习", "比一比"});
    }};

    // 记录各课本下各练习类型Guid的目录的字典
    static Hashtable<String, HashMap<String, String>> practiceTypeNamesByBook = new Hashtable<String, HashMap<String, String>>(){{
        // Outer key is a book-type GUID; inner key is a practice-type GUID mapped to a display
        // name. onListItemsBtnCLick compares these names with string literals to choose special
        // pages, so the names here must match those literals exactly.
        put("BA51416B6F264C7EB068FE4DE6AE3AD4", new HashMap<String,String>(){{
                put("5F8241097E7E4AF38425024ED23E1614","生字听写");
                put("FB1CCA917F094B87BDF950F625F65258","词语听写");
                put("676A7EC3AF86417C9D23AC4A259D3D86","我会认读");
                put("9E36B7E977AE4155976EA067A87008CA","点读机");
        }});
        // Same inner contents as the previous book type, built as a separate map instance.
        put("67E6A3085EFD422BBD8531DD69BF19B0", new HashMap<String,String>(){{
                put("5F8241097E7E4AF38425024ED23E1614","生字听写");
                put("FB1CCA917F094B87BDF950F625F65258","词语听写");
                put("676A7EC3AF86417C9D23AC4A259D3D86","我会认读");
                put("9E36B7E977AE4155976EA067A87008CA","点读机");
        }});
        // 口算练习下的各练习类型
        put("694D2DA7D7844E339625262DD9FFCC64", new HashMap<String,String>(){{
            // This book type has only two practice types, and onListItemsBtnCLick routes both to
            // dedicated math pages.
            put("15C5EE7F2D1940AF8693EF8E574767A0","口算练习");
            put("DF0D6163DBEA47A3A9627509CDED9C77","比一比");
        }});
    }};

    /**
     * 加载当前课次下的练习列表
     */
    void loadPracticeInfos()
    {
        // 连接网络加载当前课次下的练习列表
        HttpHelper.get(String.format(practiceInfosUrlFormat, AppGlobals.currentLesson.LessonGuid),
                AppGlobals.username, AppGlobals.password,
                this.handler, 2);
    }

    /**
     * 网络响应处理函数
     * @param msg
     * @param response
     */
    @Override
    public void handleResponse(Message msg, HttpResponse response){
        Gson gson = new Gson();
        // Codes 1 and 2 match the request codes used in onResume and loadPracticeInfos; any other
        // code is ignored.
        switch (msg.what)
        {
            case 1 :
                // 处理直接Http请求的课次列表响应
                // 将Json响应串解析为课次列表
                lessons = gson.fromJson(response.content, new TypeToken<List<LessonInfo>>(){}.getType());
                // A new adapter is built on every response, so each onResume replaces the whole
                // lesson list.
                LessonInfoAdapter adapter = new LessonInfoAdapter(this, R.layout.lv_1tv_small_layout, lessons);
                lessonListView.setAdapter(adapter);
                break;
            case 2 :
                // 处理直接Http请求的练习列表响应
                // 将Json响应串解析为练习列表
                practiceInfos = gson.fromJson(response.content, new TypeToken<List<PracticeInfo>>(){}.getType());
                // The popup opens only after practiceInfos is set, because showPracticePopup binds
                // that list.
                showPracticePopup();
                break;
        }
    }

    /**
     * 新增课次按钮点击事件
     * @param v
     */
    @Override
    protected void onAddClick(View v){
        // After the add screen closes, onResume runs again and reloads the lessons, so a new
        // lesson shows up in the list.
        startActivity(new Intent(this, LessonInfoAddActivity.class));
    }

    /**
     * 显示练习列表对话框函数
     */
    void showPracticePopup()
    {
        // 显示对话框内容
        // LayoutInflater可实现将XML定义的布局内容，转换为View对象
        LayoutInflater layoutInflater = (LayoutInflater)getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the AlertDialog supplies its own container through
        // setView.
        View v= layoutInflater.inflate(R.layout.practice_info_pop_layout,null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(v);
        practiceDialog = builder.create();

        // 获取xml中定义的新增练习按钮，并注册按钮事件的事件处理函数
        addPracticeButton = (Button)v.findViewById(R.id.btn_add_practice);
        // The activity handles this button in onClick, which also dismisses the dialog.
        addPracticeButton.setOnClickListener(this);

        // 获取xml中定义的listView，并绑定显示内容
        practiceListView = (ListView)v.findViewById(R.id.lv_practice_info_pop);
        AppGlobals.practiceList = practiceInfos;
        // The activity is passed both as context and as ListItemButtonListener, so buttons inside
        // each practice row call back onListItemsBtnCLick.
        final PracticeInfoAdapter adapter = new PracticeInfoAdapter(this, this, R.layout.lv_practice_info_pop_layout, practiceInfos);
        practiceListView.setAdapter(adapter);

        practiceDialog.show();

    }

    /**
     * 事件处理函数
     * @param v
     */
    @Override
    public void onClick(View v){
        switch (v.getId())
        {
            // Adding from this dialog presets the practice type to the GUID that the lookup table
            // names 我会认读 for the first two book types.
            case R.id.btn_add_practice:
                // 新增练习
                AppGlobals.currentPracticeType =  new PracticeType();
                AppGlobals.currentPracticeType.PracticeTypeGuid = "676A7EC3AF86417C9D23AC4A259D3D86";
                startActivity(new Intent(this, PracticeInfoSimpleAddActivity.class));
                break;
        }

        // 关闭弹出的对话框
        practiceDialog.dismiss();
    }


    /**
     * 页面创建事件函数
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.lession_info_layout);

        // 根据界面资源ID，获取课次列表ListView
        lessonListView = (ListView)findViewById(R.id.lvLessons);
        lessonListView.setOnItemClickListener(this);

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
        getMenuInflater().inflate(R.menu.chose_lession_menu, menu);
        return true;
    }

    /**
     * 课次列表click事件
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored globally before the request because loadPracticeInfos reads
        // AppGlobals.currentLesson.LessonGuid to build the URL.
        AppGlobals.currentLesson = lessons.get(position);

        // 加载课次下的练习列表
        this.loadPracticeInfos();
    }


    /**
     * 课次练习列表中按钮点击事件
     * @param btnView
     */
    @Override
    public void onListItemsBtnCLick(View btnView)
    {
        // 设置默认的练习形式
        AppGlobals.currentPracticeType =  new PracticeType();

        // 根据按钮所在的课本类型，确定按钮点击后跳转到的目标界面（中文或英文）
        Class targetClass = (AppGlobals.currentBookType.BookTypeGuid.equalsIgnoreCase("67E6A3085EFD422BBD8531DD69BF19B0"))?
                PracticeEnglishActivity.class : PracticeChineseActivity.class;

        // 对应具体类型的按钮，都需要存在关联的练习
        PracticeInfo targetPractice = null;

        // 分不同练习类型的按钮，分别判断点击后启动的页面，并根据实际点击的按钮设置功能码
        switch (btnView.getId())
        {
            // The practice comes from the view tag of the pressed button. A missing tag returns at
            // once, leaving only the freshly created currentPracticeType behind.
            case R.id.btn_tingxie:
                // [听写]按钮
                targetPractice = (PracticeInfo)btnView.getTag();
                if (null != targetPractice) {
                    AppGlobals.currentPractice = targetPractice;
                    // This GUID is the one the lookup table names 词语听写.
                    AppGlobals.currentPracticeType.PracticeTypeGuid = "FB1CCA917F094B87BDF950F625F65258";
                }
                else
                    return;
                break;
            case R.id.btn_rendu:
                // [我会认读]按钮
                targetPractice = (PracticeInfo)btnView.getTag();
                if (null != targetPractice) {
                    AppGlobals.currentPractice = targetPractice;
                    // This GUID is the one the lookup table names 我会认读.
                    AppGlobals.currentPracticeType.PracticeTypeGuid = "676A7EC3AF86417C9D23AC4A259D3D86";
                }
                else
                    return;
                break;
        }

        // 点读机、口算练习、比一比类型的练习，按练习本身的类型打开对应的页面
        String typeName = practiceTypeNamesByBook.get(AppGlobals.currentBookType.BookTypeGuid).get(targetPractice.PracticeTypeGuid);
        // The name comes from the table entry for the current book type, keyed by the practice's
        // own type GUID. Example: for the book type that routes to PracticeEnglishActivity, a
        // practice named 点读机 replaces the button's type GUID with its own and switches the target
        // to PracticeDDJEnglishActivity. 口算练习 and 比一比 go to the math pages.
        if ("点读机".equals(typeName) || "口算练习".equals(typeName) || "比一比".equals(typeName)) {
            AppGlobals.currentPracticeType.PracticeTypeGuid = targetPractice.PracticeTypeGuid;
            if ("口算练习".equals(typeName))
                targetClass = PracticeMathJiSuanActivity.class;
            else if ("比一比".equals(typeName))
                targetClass = PracticeMathCompareActivity.class;
            else
                targetClass = (targetClass == PracticeEnglishActivity.class) ? PracticeDDJEnglishActivity.class : PracticeDDJChineseActivity.class;
        }

        // 启动页面，根据AppGlobals.currentPracticeType判断点击对应的按钮
        if (AppGlobals.currentPracticeType.PracticeTypeGuid.length() > 0) {
            // The dialog is closed before the launch, so returning to this screen shows the lesson
            // list rather than the old popup.
            practiceDialog.dismiss();

            // 保存练习起始时间，用于练习时间统计
            AppGlobals.startTime = new Date();
            startActivity(new Intent(this, targetClass));
        }
        else
        {
            // Reached only when the chosen practice type GUID is empty; nothing is launched in
            // that case.
            this.showToast("练习类型不存在！");
        }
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
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Lessons are fetched here rather than in onCreate, so the list reloads whenever the
        // screen comes back to the foreground, for example after adding a lesson.
        super.onResume();

        // 重新获取当前课本下的课次列表
        // 连接网络获取课次列表
        HttpHelper.get(String.format(lessonsUrlFormat, AppGlobals.currentBook.BookGuid),
                     AppGlobals.username, AppGlobals.password,
                     this.handler, 1);
    }
    /**
     * Activity刚启动时调用，在onCreate之后
     */
    @Override
    protected void onStart() {
        super.onStart();
        setTitleText("课文列表");
        // Unlike the book-type list, this screen shows the add button, whose click this class
        // handles in onAddClick.
        showAddButton(true);
    }
}
