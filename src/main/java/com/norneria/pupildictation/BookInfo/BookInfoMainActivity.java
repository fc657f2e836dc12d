/*
 * Hosts three book tabs (mine, favorites, public) in a ViewPager, with a row of tab buttons. A
 * button click moves the pager to its page. The page-change listener then recolors the buttons and
 * calls onStart on that page's fragment. BookPagerAdapter gives the pager the shared instances
 * returned by each fragment's newInstance, and the header add button opens BookInfoAddActivity.
 */
package com.norneria.pupildictation.BookInfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norneria.pupildictation.R;
import com.norneria.pupildictation.base.BaseTabActivity;
import com.norneria.pupildictation.base.HttpResponse;

public class BookInfoMainActivity extends BaseTabActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    BookPagerAdapter pagerAdapter;
    ViewPager pager;
    Button btnTabMine;
    Button btnTabFavorite;
    Button btnTabPublic;
    Button[] tabButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.book_info_main_activity);
        pagerAdapter = new BookPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager)findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // With this activity registered, swipes and button clicks both end in onPageSelected.
        pager.setOnPageChangeListener(this);
        btnTabMine = (Button)findViewById(R.id.btn_tab_mine);
        btnTabMine.setOnClickListener(this);
        btnTabFavorite = (Button)findViewById(R.id.btn_tab_favorite);
        btnTabFavorite.setOnClickListener(this);
        btnTabPublic = (Button)findViewById(R.id.btn_tab_public);
        btnTabPublic.setOnClickListener(this);
        // Array index equals page index; onPageSelected(position) relies on this order.
        tabButtons = new Button[]{btnTabMine, btnTabFavorite, btnTabPublic};
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.book_info_main_menu, menu);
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
    protected void onAddClick(View v) {
        // The new book is created for AppGlobals.currentBookType, the same type that these tabs
        // list.
        Intent intent = new Intent(this, BookInfoAddActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both colors are fully opaque: light gray 0xcccccc for idle tabs and 0x00b997 for the
        // selected tab.
        int normalColor = Color.argb(0xff, 0xcc, 0xcc, 0xcc);
        int selectedColor = Color.argb(0xff, 0x00, 0xb9, 0x97);
        // Resetting all three buttons first ensures that only one button shows the selected color.
        btnTabMine.setTextColor(normalColor);
        btnTabFavorite.setTextColor(normalColor);
        btnTabPublic.setTextColor(normalColor);
        tabButtons[position].setTextColor(selectedColor);
        // The factories return one shared instance each, the one the pager holds, so this call
        // reaches the fragment already in the pager rather than a new one.
        pagerAdapter.getItem(position).onStart();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_tab_mine:
                // Changing the page fires onPageSelected, which does the recoloring for clicks as
                // well as swipes.
                pager.setCurrentItem(0);
                break;
            case R.id.btn_tab_favorite:
                pager.setCurrentItem(1);
                break;
            case R.id.btn_tab_public:
                pager.setCurrentItem(2);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        setTitleText("课本信息");
        // Shows the header add button, whose clicks reach onAddClick.
        showAddButton(true);
    }

    @Override
    protected void handleResponse(Message msg, HttpResponse hResp) {

    }

    public  class BookPagerAdapter extends FragmentPagerAdapter{

        public BookPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    return BookInfoMineFragment.newInstance("", "");
                case 1:
                    return BookInfoFavoriteFragment.newInstance("", "");
                case 2:
                    return BookInfoPublicFragment.newInstance("", "");
                default:
                    // This cannot be reached while getCount returns 3.
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must equal the number of cases in getItem(int) and the length of tabButtons.
            return 3;
        }
    }

}
