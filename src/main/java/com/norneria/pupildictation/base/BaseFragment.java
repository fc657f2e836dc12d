/*
 * Fragment counterpart of BaseActivity's request handling. The handler passes HttpHelper results
 * to dispatchResponse, which closes the progress dialog and routes by the same success rule. The
 * progress dialog and toasts use the host activity from getActivity.
 */
package com.norneria.pupildictation.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.norneria.pupildictation.R;

public abstract class BaseFragment extends android.support.v4.app.Fragment {
    ProgressDialog progressDialog = null;
    /**
     * Bound to the looper of the thread creating the fragment; pass it to HttpHelper so results
     * come back here.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dispatchResponse(msg);
        }
    };

    protected void showProgress() {
        if (progressDialog == null) {
            // Needs the fragment to be attached, since getActivity supplies the dialog's context.
            progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialog);
            Window wd = progressDialog.getWindow();
            WindowManager.LayoutParams params = wd.getAttributes();
            params.alpha = 0.8f;
            wd.setAttributes(params);
        }
        progressDialog.setMessage("处理中...");
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    protected void dispatchResponse(Message msg) {
        // Dismissal comes before the detach check, so the dialog closes even when the late
        // response is dropped.
        dismissProgress();
        // 页面已经离开时不再处理迟到的响应
        if (getActivity() == null)
            return;
        HttpResponse response = (HttpResponse) msg.obj;
        // Success is state OK with status 200, or any 204; everything else reaches handleFailure.
        if ((response.state == ResponseState.OK && response.statusCode == 200) || response.statusCode == 204) { // success
            handleResponse(msg, response);
        } else {
            handleFailure(msg, response);
        }
    }

    protected abstract void handleResponse(Message msg, HttpResponse response);

    protected void showToast(String text) {
        // Uses the host activity as context, so this is only meaningful while attached.
        Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
    }

    protected void handleFailure(Message msg, HttpResponse response) {
        showToast("Failed:" + response.statusCode + ":" + response.state + ":" + response.content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("BaseFragment", this.getClass().getSimpleName());
    }
}
