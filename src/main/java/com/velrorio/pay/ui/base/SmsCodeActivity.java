/*
 * Base for screens that confirm an action with an SMS code. The send button posts SendSmsCode with
 * the subclass's codeType. The confirm button hands the typed code to the subclass's confirm.
 * onResponse checks the shared return code: a success for SendSmsCode starts the resend countdown,
 * and a success for anything else calls onConfirmed. initData must run before codeTimer is used.
 */
package com.velrorio.pay.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrorio.pay.R;
import com.velrorio.pay.model.ModelSendCode;
import com.velrorio.pay.utils.ui.CodeCountDownTimer;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.ToastUtils;

import org.json.JSONObject;

/**
 * A screen that sends an SMS code to the phone shown (SendSmsCode, again after the countdown) and
 * confirms a request with the typed code; a refusal shows the server's message.
 */
public abstract class SmsCodeActivity extends CommonBaseActivity {

    protected EditText phoneEdit;
    protected EditText codeEdit;
    protected Button confirmButton;
    protected CodeCountDownTimer codeTimer;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_msg_code);
        phoneEdit = findView(R.id.et_phone);
        codeEdit = findView(R.id.et_code);
        confirmButton = findView(R.id.btn_confirm);
    }

    @Override
    protected void initData() {
        // Counts 60000 ms in 1000 ms ticks, so 60 ticks, showing the s后重发 text meanwhile and 发送验证码
        // at the end; a subclass's initData must call this before starting codeTimer.
        codeTimer = new CodeCountDownTimer(60000, 1000, findView(R.id.btn_send_code),
                R.drawable.lkl_bg_corner_btn_gray_more, R.drawable.lkl_bg_corner_lkl_blue, "s后重发", "发送验证码");
    }

    @Override
    protected void initListener() {
        findView(R.id.btn_send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelSendCode sendCodeModel = new ModelSendCode();
                sendCodeModel.request.mobilelNo = phoneEdit.getText().toString().trim();
                sendCodeModel.request.codeType = codeType();
                // If userNo is absent from the extras, toMap sends it as an empty string.
                sendCodeModel.request.userNo = extras.getString("userNo");
                sendRequest("SendSmsCode", sendCodeModel.request.toMap());
                loadingDialog.show();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(codeEdit.getText().toString().trim());
                // Shown after the request is queued; onResponse or onErrorResponse dismisses it.
                loadingDialog.show();
            }
        });
    }

    /** The SendSmsCode codeType of this screen's code. */
    protected abstract String codeType();

    /** Sends the request the code confirms. */
    protected abstract void confirm(String code);

    /** The confirmed request succeeded. */
    protected abstract void onConfirmed(JSONObject response);

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    public void onResponse(String methodName, JSONObject response, String tag) {
        loadingDialog.dismiss();
        // Reads the status from the shared MR_ApplicationController.responseCommon rather than
        // from the response object; any code other than MCA00000 only shows the server's message.
        if (!"MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
            ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
        } else if ("SendSmsCode".equals(methodName)) {
            ToastUtils.show(context, R.string.SEND_CODE_SUCCESS);
            // The countdown starts only after the server accepts the send, so a refused send
            // leaves the button ready to try again.
            codeTimer.start();
        } else {
            // Every successful method other than SendSmsCode lands here, so a subclass sends
            // exactly one confirm request whose success this handles.
            onConfirmed(response);
        }
    }

    @Override
    public void onErrorResponse(String methodName, MR_VolleyError error, String tag) {
        // A failed request only closes the dialog; no message is shown and the countdown is left
        // unchanged.
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the screen goes, so the timer stops updating the send button; codeTimer
        // was set in initData during onCreate.
        codeTimer.cancel();
        super.onDestroy();
    }
}
