/*
 * Shows the user's favorite books for the current book type, and lets each be opened or removed
 * from favorites. Each onResume requests the list, and reply code 1 fills books and a new
 * BookListAdapter. An item click stores the chosen book in AppGlobals.currentBook, then opens
 * LessonInfoActivity. A row's image button sends a delete request and records the row in
 * pendingRemoveIndex, so that reply code 2 can drop that row locally without reloading the list.
 */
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
 * Tab fragment listing the books the user has marked as favorite.
 * Use the {@link BookInfoFavoriteFragment#newInstance} factory method to
 * obtain the instance of this fragment.
 */
public class BookInfoFavoriteFragment extends BaseFragment implements AdapterView.OnItemClickListener, ListItemButtonListener {
    /**
     * One instance for the whole process, shared by every caller of newInstance; the one the
     * pager restores after the activity is recreated takes its place in onCreate.
     */
    static BookInfoFavoriteFragment instance = null;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String param1Value;
    private String param2Value;
    ListView listView;
    /**
     * The current book type's GUID is appended, so only favorites of that type are listed.
     */
    final String favoriteListUrl = "https://server.example:58016/api/BookInfo/FindByOwner?owntype=favo&bookTypeGuid=";

    /**
     * This stays null until the first list reply; clicks and removals index into it by position.
     */
    List<BookInfo> books = null;
    final String deleteFavoriteUrl = "https://server.example:58016/api/FavoriteInfo/DeleteByBookAndUser?bookGuid=";
    private FavoriteCallback callback;
    /**
     * -1 means no removal has been requested; otherwise it holds the row whose delete reply is
     * awaited.
     */
    private int pendingRemoveIndex = -1;

    public BookInfoFavoriteFragment() {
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
    public static BookInfoFavoriteFragment newInstance(String param1, String param2) {
        if(instance == null){
            instance = new BookInfoFavoriteFragment();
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
        View rv = inflater.inflate(R.layout.fragment_book_info_main_favorite, container, false);
        bindViews(rv);
        return rv;
    }

    @Override
    protected void handleResponse(Message msg, HttpResponse hResp) {
        switch (msg.what){
            case 1: {
                Gson gson = new Gson();
                books = gson.fromJson(hResp.content, new TypeToken<List<BookInfo>>() {}.getType());
                // A fresh adapter is built for each reply, and bookAdapter keeps it so the removal
                // case can notify it.
                bookAdapter = new BookListAdapter(getActivity(), this, R.layout.lv_bookinfo_mine_layout, books);
                listView.setAdapter(bookAdapter);
                break;
            }
            case 2: {
                showToast("收藏删除成功！");
                // The row is removed only once the server replies. For example, tag 2 drops the
                // third book, and the list then redraws.
                if(pendingRemoveIndex > -1){
                    books.remove(pendingRemoveIndex);
                    bookAdapter.notifyDataSetChanged();
                }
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
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so returning from LessonInfoActivity reloads the favorites
        // from the server.
        String url = favoriteListUrl + AppGlobals.currentBookType.BookTypeGuid;
        HttpHelper.get(url, AppGlobals.username, AppGlobals.password, handler, 1);
    }

    BookListAdapter bookAdapter;

    public interface FavoriteCallback {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position matches the index in books because the adapter was built on that same list.
        AppGlobals.currentBook = books.get(position);
        Intent intent = new Intent(getActivity(), LessonInfoActivity.class);
        startActivity(intent);
    }

    @Override
    public void onListItemsBtnCLick(View v) {
        if(v instanceof ImageButton){
            // The button's tag is cast to int and used as the row position. It is also stored so
            // the reply case knows which row to drop.
            int position = pendingRemoveIndex = (int)v.getTag();
            String url = deleteFavoriteUrl + books.get(position).BookGuid;
            HttpHelper.get(url, AppGlobals.username, AppGlobals.password, handler, 2);
            showProgress();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }
}
