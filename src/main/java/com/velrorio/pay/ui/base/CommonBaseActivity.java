/*
 * Base for the SDK's screens. onCreate sets context and extras and makes the loading dialog, then
 * calls initView, initTitle, initData and initListener in that order. sendRequest posts to a URL
 * built from AppConfig, and the answer comes back through the IRequestListener methods that
 * subclasses implement. A handler on the main looper passes messages to the abstract
 * handleMessage.
 */
package com.velrorio.pay.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.app.config.AppConfig;
import com.velrorio.pay.ui.dialog.LoadingDialog;
import com.velrorio.pay.utils.NetworkUtil;
import com.mr.http.util.HttpUtils;
import com.mr.http.util.IRequestListener;
import com.mr.http.util.ToastUtils;

import java.util.Map;

/**
 * Base of the SDK's screens: the intent's extras, a loading dialog, requests to the payment server
 * (answered through IRequestListener) and the hooks initView, initTitle, initData, initListener,
 * called in that order from onCreate.
 */
public abstract class CommonBaseActivity extends Activity implements IRequestListener {

    protected Bundle extras;
    protected Context context;
    protected LoadingDialog loadingDialog;
    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts the
     * message.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CommonBaseActivity.this.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Never null afterwards: with no intent extras, subclasses get an empty Bundle and can
        // call put and get on it without checks.
        extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        // Made before the hooks run, so initView and the hooks after it can show or dismiss the
        // dialog.
        loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
        // Runs first, because initTitle and the later hooks look up views that exist only once
        // initView has set the content view.
        initView(savedInstanceState);
        initTitle();
        initData();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog's window is not left attached to a
        // finished activity.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initTitle();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void handleMessage(Message msg);

    /**
     * 发送请求到 baseUrl + 方法名 + urlSuffix; without a network only a toast is shown.
     */
    protected void sendRequest(String methodName, Map<String, String> map) {
        // For example, BindUserLogin becomes baseUrl + BindUserLogin + .json, using whatever
        // values AppConfig holds at the time of the call.
        String postUrl = AppConfig.baseUrl + methodName + AppConfig.urlSuffix;
        if (NetworkUtil.isNetworkAvailable(this)) {
            // This activity is the listener, and its class name is the tag, so a screen's
            // onResponse receives the method name it sent.
            HttpUtils.request(this, methodName, this, map, postUrl, getClass().getName());
        } else {
            ToastUtils.show(this, getResources().getString(R.string.no_internet));
        }
    }

    protected void setTitleText(String title) {
        ((TextView) findViewById(R.id.title_text)).setText(title);
    }

    /**
     * The title bar's back button acts as the back key.
     */
    protected void initBackButton() {
        findViewById(R.id.action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Casts to whatever view type the caller assigns to, so a wrong type fails only at run time.
     */
    protected <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
