package com.velrorio.pay.ui.activity.cardPay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrorio.pay.R;
import com.velrorio.pay.model.ModelBindCrd;
import com.velrorio.pay.model.ModelSendCode;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.ui.CodeCountDownTimer;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.ToastUtils;

import org.json.JSONObject;

/**
 * 输入绑卡验证码: the code AuthByFourFactor sent to the bank phone (it can be sent again) binds the
 * card (BindCrd); success answers result 2 with the extras, so the pay flow starts with the card.
 */
public class InputMessageCodeActivity extends CommonBaseActivity {

    private EditText codeEdit;
    private Button sendCodeButton;
    private Button confirmButton;
    private CodeCountDownTimer codeTimer;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_msg_code);
        codeEdit = findView(R.id.et_code);
        sendCodeButton = findView(R.id.btn_send_code);
        confirmButton = findView(R.id.btn_confirm);
    }

    @Override
    protected void initTitle() {
        setTitleText("输入验证码");
        initBackButton();
    }

    @Override
    protected void initData() {
        EditText phoneEdit = findView(R.id.et_phone);
        phoneEdit.setText(extras.getString("bnkPhone"));
        phoneEdit.setEnabled(false);
        codeTimer = new CodeCountDownTimer(60000, 1000, sendCodeButton,
                R.drawable.lkl_bg_corner_btn_gray_more, R.drawable.lkl_bg_corner_lkl_blue, "s后重发", "发送验证码");
        // The first code went out with the four factor check.
        codeTimer.start();
    }

    @Override
    protected void initListener() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelSendCode sendCodeModel = new ModelSendCode();
                sendCodeModel.request.mobilelNo = extras.getString("bnkPhone");
                sendCodeModel.request.codeType = "2";
                sendCodeModel.request.userNo = extras.getString("userNo");
                sendRequest("SendSmsCode", sendCodeModel.request.toMap());
                loadingDialog.show();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelBindCrd bindCrdModel = new ModelBindCrd();
                bindCrdModel.request.userNo = extras.getString("userNo");
                bindCrdModel.request.merchantId = extras.getString("merchantId");
                bindCrdModel.request.mercUserNo = extras.getString("mercUserNo");
                bindCrdModel.request.crdNo = extras.getString("crdNo");
                bindCrdModel.request.bnkNo = extras.getString("bnkNo");
                bindCrdModel.request.crdTyp = extras.getString("crdTyp");
                bindCrdModel.request.bnkPhone = extras.getString("bnkPhone");
                bindCrdModel.request.cvn2 = extras.getString("cvn2");
                bindCrdModel.request.crdExpDate = extras.getString("crdExpDate");
                bindCrdModel.request.msgCode = codeEdit.getText().toString().trim();
                sendRequest("BindCrd", bindCrdModel.request.toMap());
                loadingDialog.show();
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    public void onResponse(String methodName, JSONObject response, String tag) {
        loadingDialog.dismiss();
        if (!"MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
            ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
        } else if ("SendSmsCode".equals(methodName)) {
            ToastUtils.show(context, R.string.SEND_CODE_SUCCESS);
            codeTimer.start();
        } else if ("BindCrd".equals(methodName)) {
            setResult(2, new Intent().putExtras(extras));
            finish();
        }
    }

    @Override
    public void onErrorResponse(String methodName, MR_VolleyError error, String tag) {
        loadingDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        codeTimer.cancel();
        super.onDestroy();
    }
}
