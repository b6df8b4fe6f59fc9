package com.velrorio.pay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrorio.pay.R;
import com.velrorio.pay.model.ModelDoLogin;
import com.velrorio.pay.model.ModelSendCode;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.ui.CodeCountDownTimer;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.ToastUtils;

import org.json.JSONObject;

/**
 * 短信登陆: a code is sent to the phone, and the phone with the code logs the merchant's user in
 * (BindUserLogin). Success answers result 2 with the login fields in the extras, back result 4.
 */
public class SDK_MsgLoginActivity extends CommonBaseActivity {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button loginButton;
    private CodeCountDownTimer codeTimer;
    private ModelDoLogin loginModel;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_msg_code);
        phoneEdit = findView(R.id.et_phone);
        codeEdit = findView(R.id.et_code);
        sendCodeButton = findView(R.id.btn_send_code);
        loginButton = findView(R.id.btn_confirm);
    }

    @Override
    protected void initTitle() {
        setTitleText("短信登录");
        initBackButton();
    }

    @Override
    protected void initData() {
        loginButton.setText("登录");
        codeTimer = new CodeCountDownTimer(60000, 1000, sendCodeButton,
                R.drawable.lkl_bg_corner_btn_gray_more, R.drawable.lkl_bg_corner_lkl_blue, "s后重发", "发送验证码");
    }

    @Override
    protected void initListener() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModelSendCode sendCodeModel = new ModelSendCode();
                sendCodeModel.request.mobilelNo = phoneEdit.getText().toString().trim();
                sendCodeModel.request.codeType = "6";
                sendCodeModel.request.userNo = extras.getString("userNo");
                sendRequest("SendSmsCode", sendCodeModel.request.toMap());
                loadingDialog.show();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginModel = new ModelDoLogin();
                loginModel.request.userId = phoneEdit.getText().toString().trim();
                loginModel.request.logPwd = codeEdit.getText().toString().trim();
                loginModel.request.logTyp = "MSG";
                loginModel.request.merchantId = extras.getString("merchantId");
                loginModel.request.mercUserNo = extras.getString("mercUserNo");
                loginModel.request.gestureFlg = "0";
                sendRequest("BindUserLogin", loginModel.request.toMap());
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
        } else if ("BindUserLogin".equals(methodName)) {
            loginModel.response.parseResponseParams(response);
            ModelDoLogin.Login login = loginModel.response.ResponseLogin;
            extras.putString("userNo", login.getUserNo());
            extras.putString("mobileNo", login.getMobileNo());
            extras.putString("userName", login.getUserName());
            extras.putString("authenFlg", login.getAuthenFlg());
            extras.putString("accLevel", login.getAccLevel());
            extras.putString("payAccBal", login.getPayAccBal());
            extras.putString("idNo", login.getIdNo());
            extras.putBoolean("isLogin", true);
            setResult(2, new Intent().putExtras(extras));
            finish();
        }
    }

    @Override
    public void onErrorResponse(String methodName, MR_VolleyError error, String tag) {
        loadingDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        setResult(4);
        finish();
    }

    @Override
    protected void onDestroy() {
        codeTimer.cancel();
        super.onDestroy();
    }
}
