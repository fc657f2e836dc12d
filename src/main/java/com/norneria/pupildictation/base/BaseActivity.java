/*
 * Base for plain activities that make HTTP calls through HttpHelper. The handler field receives
 * each result Message. dispatchResponse closes the progress dialog and routes the result to
 * handleResponse or handleFailure. It also finds the shared header views (back, add, title) by id
 * in the subclass layout on first use and keeps the activity registered with AppManager between
 * onCreate and onDestroy.
 */
package com.norneria.pupildictation.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norneria.pupildictation.R;

public abstract class BaseActivity extends Activity {
    protected Button backButton;
    protected ImageButton addButton;
    protected TextView titleView;
    ProgressDialog progressDialog = null;

    /**
     * Handler() with no looper binds to the creating thread's looper, which is the main thread for
     * an activity, so dispatchResponse runs on the UI thread; pass this handler to HttpHelper.get
     * or post.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dispatchResponse(msg);
        }
    };

    /**
     * msg.obj must be an HttpResponse or the cast throws. Success means state OK with status 200,
     * or status 204 whatever the state. A 200 whose body starts with "\"Failed" has state Failed
     * and goes to handleFailure, as does a 401 with state NeedLogin.
     */
    protected void dispatchResponse(Message msg) {
        dismissProgress();
        HttpResponse response = (HttpResponse) msg.obj;
        if ((response.state == ResponseState.OK && response.statusCode == 200) || response.statusCode == 204) { // success
            handleResponse(msg, response);
        } else {
            handleFailure(msg, response);
        }
    }

    /**
     * Called only for successes; msg.what holds the msgWhat given to HttpHelper, so one subclass
     * can tell several requests apart.
     */
    protected abstract void handleResponse(Message msg, HttpResponse response);

    /**
     * The default only logs; override to act on the header add button.
     */
    protected void onAddClick(View view) {
        Log.d("SYJ", "onHeaderImgBtnAddClick");
    }

    /**
     * The button is looked up and its click wired only on the first call; later calls just toggle
     * visibility.
     */
    protected void showAddButton(Boolean show) {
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
        if (addButton != null)
            addButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void showBackButton(Boolean show) {
        if (backButton == null)
            backButton = (Button) findViewById(R.id.imgbtn_back);
        if (backButton != null)
            backButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void hideKeyboard() {
        View focused = getCurrentFocus();
        if (focused != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focused.getWindowToken(), 0);
    }

    /**
     * Default toast of status, state and body: a 401 shows "Failed:401:NeedLogin:", and a
     * transport error shows status 0 with the exception message.
     */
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
     * One dialog is created and reused; alpha 0.8 makes its window translucent, and since it is
     * cancelable the user may close it before dispatchResponse dismisses it.
     */
    protected void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(BaseActivity.this,
                    R.style.ProgressDialog);
            Window wd = progressDialog.getWindow();
            WindowManager.LayoutParams params = wd.getAttributes();
            params.alpha = 0.8f;
            wd.setAttributes(params);
        }

        progressDialog.setMessage("处理中...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Exceptions from dismiss are swallowed so a response arriving after the window is gone does
     * not stop dispatch.
     */
    protected void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so subclasses call super.onCreate
        // before setting their layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.d("BaseActivity", this.getClass().getSimpleName());
        // Paired with removeActivity in onDestroy.
        AppManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.removeActivity(this);
    }


    @Override
    protected void onStart() {
        // The back button is looked up here, after the subclass set its layout in onCreate; its
        // click calls goBack, which by default finishes the activity.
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
