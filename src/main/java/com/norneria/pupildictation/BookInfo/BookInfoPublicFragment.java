/*
 * Shows the public books of the currently selected book type in a list and lets the user open a
 * book or add it to favorites. Each time the fragment resumes it requests the list over HTTP.
 * handleResponse then parses the reply into the books field and binds it to the list view through
 * a BookListAdapter. Row taps and favorite buttons both look books up by position in that field,
 * so they depend on the last loaded list. One static instance is shared: newInstance creates it
 * and onCreate replaces it.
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
import com.norneria.pupildictation.LessonInfoActivity;
import com.norneria.pupildictation.R;
import com.norneria.pupildictation.Entity.BookInfo;
import com.norneria.pupildictation.Entity.FavoriteInfo;
import com.norneria.pupildictation.adapter.BookListAdapter;
import com.norneria.pupildictation.base.BaseFragment;
import com.norneria.pupildictation.base.HttpHelper;
import com.norneria.pupildictation.base.HttpResponse;
import com.norneria.pupildictation.base.ListItemButtonListener;

import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BookInfoPublicFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BookInfoPublicFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, ListItemButtonListener {

    ImageButton queryButton;
    ImageButton advancedQueryButton;
    ListView bookListView;

    /**
     * The current book type's GUID is appended directly after the trailing bookTypeGuid= when
     * onResume builds the request.
     */
    final String bookListUrl = "https://server.example:58016/api/BookInfo/FindByOwner?owntype=pub&bookTypeGuid=";
    /**
     * Null until the first list reply arrives and replaced on every reload; both click handlers
     * index it by list position.
     */
    List<BookInfo> books = null;
    final String favoriteInsertUrl = "https://server.example:58016/api/FavoriteInfo/Insert";

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String paramOne;
    private String paramTwo;

    private BookInfoCallback callback;

    /**
     * One shared instance for the whole app; newInstance creates it once and returns it on every
     * later call. The one the pager restores after the activity is recreated takes its place in
     * onCreate.
     */
    static BookInfoPublicFragment instance = null;

    public BookInfoPublicFragment() {
        // Required empty public constructor
    }


    /**
     * Arguments are attached only when the shared instance is first built; later calls return the
     * existing fragment, and their param1 and param2 are not stored anywhere.
     */
    public static BookInfoPublicFragment newInstance(String param1, String param2) {
        if (null == instance) {
            instance =  new BookInfoPublicFragment();
            Bundle args = new Bundle();
            args.putString(ARG_PARAM1, param1);
            args.putString(ARG_PARAM2, param2);
            instance.setArguments(args);
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs for every created instance, so whichever fragment was created last is the one
        // newInstance returns from then on.
        instance = this;
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View vw =  inflater.inflate(R.layout.fragment_book_info_main_public, container, false);
        initViews(vw);
        return vw;
    }

    /**
     * msg.what tells the replies apart. 1 is the book list requested in onResume(), and 2 is the
     * favorite insert sent from a row button.
     */
    @Override
    protected void handleResponse(Message msg, HttpResponse response) {
        switch (msg.what) {
            case 1: // book list
                Gson gson = new Gson();
                // Parses the JSON array body into BookInfo objects; the old list reference is
                // replaced, so positions used by the click handlers refer to this new list.
                books = gson.fromJson(response.content, new TypeToken<List<BookInfo>>() {}.getType());

                // This fragment is passed as the second argument; it implements
                // ListItemButtonListener, whose callback onListItemsBtnCLick handles the favorite
                // button.
                BookListAdapter adapter = new BookListAdapter(getActivity(),
                            this,
                           R.layout.lv_bookinfo_mine_layout,
                             books);
                bookListView.setAdapter(adapter);
                break;
            case 2: // insert to favorite
                showToast("收藏成功！");
                break;
            default:
                break;
        }
    }

    /**
     * Runs from onCreateView, so bookListView is bound before onResume starts a request whose
     * reply fills it.
     */
    void initViews(View vw) {
        // books list view
        bookListView = (ListView) vw.findViewById(R.id.lvBooks);
        bookListView.setOnItemClickListener(this);

        queryButton = (ImageButton)  vw.findViewById(R.id.imgbtn_book_query01);
        queryButton.setOnClickListener(this);

        advancedQueryButton = (ImageButton) vw.findViewById(R.id.imgbtn_book_query_adv);
        advancedQueryButton.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, for example after returning from the lesson screen;
        // AppGlobals.currentBookType must be set before this point. The reply comes back through
        // handler as message 1.
        HttpHelper.get(bookListUrl + AppGlobals.currentBookType.BookTypeGuid,
                AppGlobals.username, AppGlobals.password,
                handler, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_book_query01:
            // Both query buttons share one placeholder toast and start no request.
            case R.id.imgbtn_book_query_adv:
                showToast("正在开发中，敬情期待...");
                break;
            default:
                break;
        }
    }

    // ListView click
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen book reaches the lesson screen through the shared global, not through the
        // intent, so it is stored before startActivity.
        AppGlobals.currentBook = books.get(position);
        // 到Lesson界面
        Intent intent = new Intent(getActivity(), LessonInfoActivity.class);
        startActivity(intent);
    }

    // ListView button click
    @Override
    public void onListItemsBtnCLick(View v) {
        if (v instanceof  ImageButton ) {
            // The row index is read from the button's tag, so the rows must carry an Integer
            // position there or the cast fails.
            int position = (int) v.getTag();
            BookInfo book = books.get(position);
            // 收藏
            FavoriteInfo fav  = new FavoriteInfo();
            fav.BookGuid = book.BookGuid;
            Gson gson = new Gson();
            String favJson = gson.toJson(fav);


            // Tagged 2 so handleResponse shows the success toast; the progress indicator is
            // started once this call returns.
            HttpHelper.post(favoriteInsertUrl,
                    AppGlobals.username,
                    AppGlobals.password,
                    handler,
                    2,
                    favJson);
            showProgress();
        }
    }


    /**
     * Declares no methods; onDetach clears the callback field of this type.
     */
    public interface BookInfoCallback {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
    }
}
