/*
 * FragmentActivity base for screens hosting fragments, with the same handler-driven HTTP dispatch,
 * lazy header-view lookup and AppManager registration as BaseActivity. It can also change the add
 * button's icon. Its default add click shows a toast saying the feature is in development. It has
 * no showProgress of its own, and its dismissProgress does not catch exceptions.
 */
package com.norneria.pupildictation.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norneria.pupildictation.R;

public abstract class BaseTabActivity extends FragmentActivity {
    protected Button backButton;
    protected ImageButton addButton;
    protected TextView titleView;
    ProgressDialog progressDialog = null;

    /**
     * Bound to the creating thread's looper, the main thread for an activity.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dispatchResponse(msg);
        }
    };

    protected void dispatchResponse(Message msg) {
        dismissProgress();
        HttpResponse response = (HttpResponse) msg.obj;
        // Success is state OK with status 200, or any 204.
        if ((response.state == ResponseState.OK && response.statusCode == 200) || response.statusCode == 204) { // success
            handleResponse(msg, response);
        } else {
            handleFailure(msg, response);
        }
    }

    protected abstract void handleResponse(Message msg, HttpResponse response);

    /**
     * Default toast says the feature is under development; override to handle the header add
     * button.
     */
    protected void onAddClick(View view) {
        showToast("正在开发中，敬请期待...");
        Log.d("SYJ", "onHeaderImgBtnAddClick");
    }

    protected void showAddButton(Boolean show) {
        // -100 is the sentinel that leaves the current icon unchanged.
        showAddButton(show, -100);
    }

    // iconRes of -100 keeps the button's current image
    protected void showAddButton(Boolean show, int iconRes) {
        Log.e("SYJ", "show header add btn");
        if (addButton == null) {
            addButton = (ImageButton) findViewById(R.id.imgbtn_add);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddClick(view);
                }
            });
        }
        if (addButton != null) {
            // e.g. showAddButton(true, R.drawable.x) sets the image and then shows the button.
            if (iconRes != -100) {
                addButton.setImageResource(iconRes);
            }
            addButton.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    protected void handleFailure(Message msg, HttpResponse response) {
        showToast("Failed:" + response.statusCode + ":" + response.state + ":" + response.content);
    }

    protected void setTitleText(String title) {
        if (titleView == null)
            titleView = (TextView) findViewById(R.id.tv_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    protected void goBack() {
        this.finish();
    }

    /**
     * Any exception from dismiss propagates to the handler here.
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, so subclasses call super.onCreate first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("BaseFragmentActivity", this.getClass().getSimpleName());
        AppManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("SYJ", "base fm onresume");
    }

    @Override
    protected void onStart() {
        // Looked up in onStart, after the subclass layout is set; clicks call goBack.
        if (backButton == null)
            backButton = (Button) findViewById(R.id.imgbtn_back);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goBack();
                }
            });
        }
        super.onStart();
    }

}
