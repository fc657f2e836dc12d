package com.norneria.pupildictation.BookInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norneria.pupildictation.AppGlobals;
import com.norneria.pupildictation.Entity.BookInfo;
import com.norneria.pupildictation.LessonInfoActivity;
import com.norneria.pupildictation.R;
import com.norneria.pupildictation.adapter.BookListAdapter;
import com.norneria.pupildictation.base.BaseFragment;
import com.norneria.pupildictation.base.HttpHelper;
import com.norneria.pupildictation.base.HttpResponse;
import com.norneria.pupildictation.base.ListItemButtonListener;

import java.util.List;

/**
 * Tab fragment listing the user's own books.
 * Use the {@link BookInfoMineFragment#newInstance} factory method to
 * obtain the instance of this fragment.
 */
public class BookInfoMineFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListItemButtonListener {
    /**
     * One instance for the whole process, shared by every caller of newInstance; the one the
     * pager restores after the activity is recreated takes its place in onCreate.
     */
    static BookInfoMineFragment instance = null;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1Value;
    private String param2Value;
    ListView listView;
    /**
     * Same endpoint as the favorite tab; only owntype differs, "mine" here and "favo" there.
     */
    final String mineListUrl = "https://server.example:58016/api/BookInfo/FindByOwner?owntype=mine&bookTypeGuid=";

    List<BookInfo> books;
    private MineCallback callback;

    public BookInfoMineFragment() {
        // Required empty public constructor
    }

    /**
     * Returns the shared instance of this fragment, creating it with the
     * given parameters on first use.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return The shared instance of this fragment.
     */
    public static BookInfoMineFragment newInstance(String param1, String param2) {
        // Arguments are attached only on first creation; later calls return the existing fragment
        // unchanged.
        if(instance == null){
            instance = new BookInfoMineFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PARAM1, param1);
            args.putString(ARG_PARAM2, param2);
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rv = inflater.inflate(R.layout.fragment_book_info_main_mine, container, false);
        bindViews(rv);
        return rv;
    }

    @Override
    protected void handleResponse(Message msg, HttpResponse hResp) {
        switch (msg.what){
            case 1: {
                Gson gson = new Gson();
                books = gson.fromJson(hResp.content, new TypeToken<List<BookInfo>>() {}.getType());
                // A fresh adapter on each load. No field is kept, since rows are never removed
                // from this tab.
                BookListAdapter adapter = new BookListAdapter(getActivity(), this, R.layout.lv_bookinfo_mine_layout, books);
                listView.setAdapter(adapter);
                break;
            }
        }

    }

    void bindViews(View v){
        listView = (ListView)v.findViewById(R.id.lvBooks);
        listView.setOnItemClickListener(this);

    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        instance = this;
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built from the current book type on each call, so AppGlobals.currentBookType must be
        // non-null here.
        String url = mineListUrl + AppGlobals.currentBookType.BookTypeGuid;
        HttpHelper.get(url, AppGlobals.username, AppGlobals.password, handler, 1);
    }

    public interface MineCallback {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen book is handed over through AppGlobals.currentBook, as in the favorite tab.
        AppGlobals.currentBook = books.get(position);
        Intent intent = new Intent(getActivity(), LessonInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onListItemsBtnCLick(View v) {
        // The row's image button is the favorite action. Own books are not favorited, so only a
        // message appears and no request is sent.
        if(v instanceof ImageButton){
            showToast("自己的课本不需要收藏！");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }
}
