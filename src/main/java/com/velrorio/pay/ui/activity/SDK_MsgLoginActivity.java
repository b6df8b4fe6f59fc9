/*
 * Drives SMS login. SmsCodeActivity sends code type 6 and calls confirm with the typed code.
 * confirm builds a BindUserLogin request from the phone field and the caller's merchant ids. When
 * the server accepts it, onConfirmed copies the login reply into the screen's extras and returns
 * them to the caller.
 */
package com.velrorio.pay.ui.activity;

import android.content.Intent;

import com.velrorio.pay.model.ModelDoLogin;
import com.velrorio.pay.ui.base.SmsCodeActivity;

import org.json.JSONObject;

/**
 * 短信登陆: a code is sent to the phone, and the phone with the code logs the merchant's user in
 * (BindUserLogin). Success answers result 2 with the login fields in the extras, back result 4.
 */
public class SDK_MsgLoginActivity extends SmsCodeActivity {

    /**
     * Built in confirm and read again in onConfirmed, so the reply is parsed into the same model
     * whose request was sent.
     */
    private ModelDoLogin loginModel;

    @Override
    protected void initTitle() {
        setTitleText("短信登录");
        initBackButton();
    }

    @Override
    protected void initData() {
        super.initData();
        confirmButton.setText("登录");
    }

    @Override
    protected String codeType() {
        return "6";
    }

    @Override
    protected void confirm(String code) {
        loginModel = new ModelDoLogin();
        loginModel.request.userId = phoneEdit.getText().toString().trim();
        loginModel.request.logPwd = code;
        loginModel.request.logTyp = "MSG";
        // A merchant key missing from the extras gives null here, and toMap sends that as an empty
        // string.
        loginModel.request.merchantId = extras.getString("merchantId");
        loginModel.request.mercUserNo = extras.getString("mercUserNo");
        loginModel.request.gestureFlg = "0";
        sendRequest("BindUserLogin", loginModel.request.toMap());
    }

    @Override
    protected void onConfirmed(JSONObject response) {
        // Runs only after SmsCodeActivity has seen return code MCA00000 for a request other than
        // SendSmsCode.
        loginModel.response.parseResponseParams(response);
        ModelDoLogin.Login login = loginModel.response.responseLogin;
        extras.putString("userNo", login.getUserNo());
        extras.putString("mobileNo", login.getMobileNo());
        extras.putString("userName", login.getUserName());
        extras.putString("authenFlg", login.getAuthenFlg());
        extras.putString("accLevel", login.getAccLevel());
        extras.putString("payAccBal", login.getPayAccBal());
        extras.putString("idNo", login.getIdNo());
        // Returned alongside the login fields, which come from the reply and are empty strings for
        // any key the reply lacks.
        extras.putBoolean("isLogin", true);
        setResult(2, new Intent().putExtras(extras));
        finish();
    }

    @Override
    public void onBackPressed() {
        // Gives result 4 with no data, so the caller can tell a back press from a login with
        // result 2.
        setResult(4);
        finish();
    }
}
