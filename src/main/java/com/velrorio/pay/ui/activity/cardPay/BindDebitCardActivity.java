/*
 * Collects the debit card holder's name, ID number and bank phone, checks them locally, then runs
 * a chain of server calls before opening InputMessageCodeActivity. validateInput fills the
 * holderName, idNo and phoneNo fields that requestCheckIdNo, requestAuthByFourFactor and
 * requestRegWithoutLogPwd later read, so it has to run before any of them. Each request is sent by
 * name through sendRequest, and onResponse picks the next step by that name. A CheckIdNo reply
 * leads to AuthByFourFactor, whose reply either opens the code screen or first triggers
 * RegWhitOutLogPwd. The shared extras bundle gathers values from each reply and is handed to the
 * next screen, and every failure path dismisses the loading dialog and re-enables the submit
 * button.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.model.ModelAuthByFourFactor;
import com.velrorio.pay.model.ModelCheckIDNo;
import com.velrorio.pay.model.ModelRegWhitOutLogPwd;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.ui.dialog.MessageDialog;
import com.velrorio.pay.utils.IdNoCrypto;
import com.velrorio.pay.utils.ui.ActivityJumper;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class BindDebitCardActivity extends CommonBaseActivity {

    /**
     * 银行名称
     */
    private TextView bankNameView;
    /**
     * 快捷支付协议
     */
    private TextView protocolView;
    /**
     * 持卡人姓名
     */
    private EditText masterNameEdit;
    /**
     * 身份证号码
     */
    private EditText masterIdEdit;
    /**
     * 手机号
     */
    private EditText masterTelEdit;
    /**
     * 设置支付密码类型：set 或 bind
     */
    String payPwdType;

    /**
     * 底部提交按钮
     */
    Button submitButton;
    /**
     * 是否勾协议
     */
    CheckBox agreeCheckBox;

    /**
     * Trimmed copies of the form values. They are refreshed by each validateInput call and reused
     * to build every request body, so a request built before validation would carry stale or null
     * values.
     */
    private String bankName;
    private String holderName;
    private String idNo;
    private String phoneNo;
    /**
     * Phone number from the CheckIdNo reply. It is forwarded as mobileNo only in the set flow with
     * existTyp 1 or 2; in that case the typed phoneNo still goes as bnkPhone.
     */
    private String mobileNoFromResponse;
    private String merchantId;
    private String mercUserNo;

    /**
     * The check and auth models are created once and reused on every submit, while the
     * registration model is recreated on each call.
     */
    private ModelCheckIDNo checkIdNoModel;
    /**
     * existTyp from the CheckIdNo reply, kept so the later AuthByFourFactor reply can choose
     * between registering first (3) and going straight to the code screen (1 or 2).
     */
    private String existType;
    private ModelAuthByFourFactor authByFourFactorModel;
    /**
     * When this is "1", or payPwdType is bind, the name field is prefilled and locked and the
     * typed ID number must match savedIdNo.
     */
    private String isExist;
    private ModelRegWhitOutLogPwd regWithoutLogPwdModel;
    MessageDialog messageDialog;
    /**
     * Encoded ID number passed in by the caller and compared in validateInput against
     * IdNoCrypto.encode of the typed number. It stays null unless isExist is 1 or the type is
     * bind.
     */
    private String savedIdNo;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_bind_debit_card);

        bankNameView = findView(R.id.tv_bank_name);
        masterNameEdit = findView(R.id.edt_masterName);
        masterIdEdit = findView(R.id.edt_masterID);
        masterTelEdit = findView(R.id.edt_masterTel);
        submitButton = findView(R.id.btn_submit);
        protocolView = findView(R.id.tv_protocol);
        agreeCheckBox = findView(R.id.cb_agree);
    }

    @Override
    protected void initTitle() {
        setTitleText("银行卡信息");// 设置标题
        initBackButton();
    }

    @Override
    protected void initData() {
        payPwdType = extras.getString("setPayPwdType");

        merchantId = extras.getString("merchantId");
        mercUserNo = extras.getString("mercUserNo");

        isExist = extras.getString("isExist");

        // In the existing-user or bind case the holder name comes from the caller and cannot be
        // edited, so only the ID number and phone are typed.
        if (TextUtils.equals(isExist, "1") || TextUtils.equals("bind", payPwdType)) {
            savedIdNo = extras.getString("idNo");
            masterNameEdit.setText(extras.getString("userName"));
            masterNameEdit.setEnabled(false);
        }

        bankNameView.setText(extras.getString("bnkName"));

        checkIdNoModel = new ModelCheckIDNo();
        authByFourFactorModel = new ModelAuthByFourFactor();
        messageDialog = new MessageDialog(this, R.style.toast_dialog);
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(new SubmitClickListener(this));

        protocolView.setOnClickListener(new ProtocolClickListener(this));
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Reads and trims the four values into fields, then checks them in a fixed order and stops at
     * the first problem with a toast or the mismatch dialog. It returns true only when every check
     * passes.
     */
    final boolean validateInput() {
        // 获取用户信息
        bankName = bankNameView.getText().toString().trim();
        holderName = masterNameEdit.getText().toString().trim();
        idNo = masterIdEdit.getText().toString().trim();
        phoneNo = masterTelEdit.getText().toString().trim();


        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.show(context, "请选择发卡行");
        } else if (TextUtils.isEmpty(holderName)) {
            ToastUtils.show(context, "持卡人姓名不能为空");
        } else if (holderName.length() < 1 || holderName.length() > 4) {
            ToastUtils.show(context, "请输入真实的姓名");
        } else if (!isChineseName(holderName)) {
            ToastUtils.show(context, "请输入中文姓名");
        } else if (TextUtils.isEmpty(idNo)) {
            ToastUtils.show(context, "身份证号不能为空");
        } else if (idNo.length() != 18 && idNo.length() != 15) {
            ToastUtils.show(context, "请输入真实的身份证号");
        } else {
            // For an existing user or the bind flow, the typed ID number must encode to the same
            // value as savedIdNo.
            if (isExist.equals("1") || TextUtils.equals("bind", payPwdType)) {
                // A trailing check letter may be typed in either case, so both forms are encoded
                // and either match is accepted. For example, 17 digits plus "x" is also tried as
                // the same 17 digits plus "X".
                if (idNo.endsWith("x") || idNo.endsWith("X")) {
                    String idNo0 = idNo.substring(0, idNo.length() - 1) + "x";
                    String idNo1 = idNo.substring(0, idNo.length() - 1) + "X";
                    String encodedIdNo0 = IdNoCrypto.encode(idNo0);
                    String encodedIdNo1 = IdNoCrypto.encode(idNo1);
                    if (!TextUtils.equals(savedIdNo, encodedIdNo0) && !TextUtils.equals(savedIdNo, encodedIdNo1)) {
                        messageDialog.titleView.setText("提示");
                        messageDialog.messageView.setText("请绑定自己的银行卡或查检您的身份证号是否有误");
                        messageDialog.confirmButton.setText("确定");
                        messageDialog.show();
                        // The two mismatch branches attach different confirm listeners, and both
                        // return false so no request is sent.
                        messageDialog.confirmButton.setOnClickListener(new IdNoMismatchConfirmListener(this));
                        return false;
                    }
                } else if (!TextUtils.equals(savedIdNo, IdNoCrypto.encode(idNo))) {
                    messageDialog.titleView.setText("提示");
                    messageDialog.messageView.setText("请绑定自己的银行卡或查检您的身份证号是否有误");
                    messageDialog.confirmButton.setText("确定");
                    messageDialog.show();
                    messageDialog.confirmButton.setOnClickListener(new IdNoMismatchDismissListener(this));
                    return false;
                }
            }

            if (TextUtils.isEmpty(phoneNo)) {
                ToastUtils.show(context, "手机号不能为空");
            } else if (phoneNo.length() != 11 || !phoneNo.startsWith("1")) {
                ToastUtils.show(context, "请输入真实的手机号");
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * True only if the whole string is made of characters in the range U+4E00 to U+9FA5. matches()
     * needs the entire input to fit, so a name mixing in Latin letters fails.
     */
    private boolean isChineseName(String str) {
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]+");
        Matcher m = p.matcher(str);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * First server step: sends the ID number with the phone number as the user id. The reply is
     * handled under CheckIdNo in onResponse.
     */
    final void requestCheckIdNo() {
        checkIdNoModel.request.IdNo = idNo;
        checkIdNoModel.request.IdTyp = "00";
        checkIdNoModel.request.userId = phoneNo;// 手机号作为用户标识

        sendRequest("CheckIdNo", checkIdNoModel.request.toMap());
        loadingDialog.show();
    }


    /**
     * Second step, sent only after a CheckIdNo reply whose existTyp is not 0. The card and bank
     * numbers come from the extras filled by InputCardNoActivity, and CVN2 and expiry are sent
     * empty.
     */
    final void requestAuthByFourFactor() {
        authByFourFactorModel.request.merchantId = merchantId;
        authByFourFactorModel.request.mercUserNo = mercUserNo;
        authByFourFactorModel.request.capCrdName = holderName;
        authByFourFactorModel.request.idTyp = "00";
        authByFourFactorModel.request.idNo = idNo;
        authByFourFactorModel.request.crdTyp = "0";
        authByFourFactorModel.request.crdNo = extras.getString("crdNo");
        authByFourFactorModel.request.bnkNo = extras.getString("bnkNo");
        authByFourFactorModel.request.cvn2 = "";
        authByFourFactorModel.request.crdExpDate = "";
        authByFourFactorModel.request.bnkPhone = phoneNo;
        authByFourFactorModel.request.whoSendMsg = "P";
        authByFourFactorModel.request.checkTyp = "O";

        sendRequest("AuthByFourFactor", authByFourFactorModel.request.toMap());
        loadingDialog.show();
    }

    /**
     * Third step, used only in the set flow when existTyp is 3. It does not show the loading
     * dialog itself; the dialog shown for the earlier steps has not been dismissed on this path.
     */
    private void requestRegWithoutLogPwd() {
        regWithoutLogPwdModel = new ModelRegWhitOutLogPwd();

        regWithoutLogPwdModel.request.merchantId = merchantId;
        regWithoutLogPwdModel.request.mercUserNo = mercUserNo;
        regWithoutLogPwdModel.request.regTyp = "MBL";
        regWithoutLogPwdModel.request.userId = phoneNo;
        regWithoutLogPwdModel.request.capCrdName = holderName;
        regWithoutLogPwdModel.request.idNo = idNo;
        regWithoutLogPwdModel.request.idTyp = "00";

        sendRequest("RegWhitOutLogPwd", regWithoutLogPwdModel.request.toMap());
    }

    @Override
    public void onResponse(String methodName, JSONObject response, String tag) {
        // Dispatches on the request name. Each branch first checks the common return code, and
        // only MCA00000 leads to parsing the body and moving on.
        switch (methodName) {
            case "CheckIdNo":
                if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
                    checkIdNoModel.response.parseResponseParams(response);

                    existType = checkIdNoModel.response.responseIdNo.getExistTyp();
                    mobileNoFromResponse = checkIdNoModel.response.responseIdNo.getMobileNo();
                    String userNo = checkIdNoModel.response.responseIdNo.getUserNo();

                    // existTyp 0 stops the flow: the dialog reports the phone number as taken by
                    // another verified user, and the button is re-enabled.
                    if (TextUtils.equals(existType, "0")) {

                        loadingDialog.dismiss();
                        submitButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                        submitButton.setEnabled(true);

                        messageDialog.titleView.setText("提示");
                        messageDialog.messageView.setText("该手机号已被其他实名用户占用，如该手机号为您本人号码，请联系示例客服：400-000-0000");
                        messageDialog.confirmButton.setText("知道了");
                        messageDialog.show();
                        messageDialog.confirmButton.setOnClickListener(new ExistingPhoneConfirmListener(this));

                    } else {

                        // Any other existTyp is saved with userNo in extras for later screens, and
                        // the flow continues without dismissing the loading dialog.
                        extras.putString("existTyp", existType);
                        extras.putString("userNo", userNo);

                        requestAuthByFourFactor();
                    }

                } else {
                    loadingDialog.dismiss();

                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());

                    submitButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                    submitButton.setEnabled(true);
                }
                break;
            case "AuthByFourFactor":
                if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
                    authByFourFactorModel.response.parseResponseParams(response);

                    String authResult = authByFourFactorModel.response.responseAuthByFourFactor.getAuthResult();

                    // authResult 0 ends the flow with a failed-verification toast; 1 stores the
                    // name and ID number and continues.
                    if (TextUtils.equals("0", authResult)) {

                        loadingDialog.dismiss();
                        ToastUtils.show(context, "认证未通过");
                        submitButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                        submitButton.setEnabled(true);

                    } else if (TextUtils.equals("1", authResult)) {

                        extras.putString("capCrdName", holderName);
                        extras.putString("idNo", idNo);

                        // In the set flow, existTyp 3 registers first and forwards the typed phone
                        // as both mobileNo and bnkPhone. For 1 or 2 it opens the code screen with
                        // the server's mobile number and the typed phone as bnkPhone.
                        if (TextUtils.equals("set", payPwdType)) {
                            if (TextUtils.equals("3", existType)) {
                                extras.putString("mobileNo", phoneNo);
                                extras.putString("bnkPhone", phoneNo);
                                requestRegWithoutLogPwd();
                            } else if (TextUtils.equals("1", existType) || TextUtils.equals("2", existType)) {
                                loadingDialog.dismiss();
                                extras.putString("mobileNo", mobileNoFromResponse);
                                extras.putString("bnkPhone", phoneNo);
                                ActivityJumper.startActivity(context, InputMessageCodeActivity.class, "", extras);
                                submitButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                                submitButton.setEnabled(true);
                            }
                        } else if (TextUtils.equals("bind", payPwdType)) {
                            // The bind flow skips registration and forwards only bnkPhone.
                            loadingDialog.dismiss();
                            extras.putString("bnkPhone", phoneNo);
                            ActivityJumper.startActivity(context, InputMessageCodeActivity.class, "", extras);
                            submitButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                            submitButton.setEnabled(true);
                        }
                    }
                } else {
                    loadingDialog.dismiss();
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                    submitButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                    submitButton.setEnabled(true);
                }
                break;
            case "RegWhitOutLogPwd":
                if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
                    // Marks the extras as a registration and adds the new userNo, read with
                    // optString so that a missing key yields an empty string.
                    extras.putString("register", "register");
                    extras.putString("userNo", response.optString("userNo"));
                    ActivityJumper.startActivity(context, InputMessageCodeActivity.class, "", extras);
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }

                // Runs on both outcomes and ends the chain for this submit.
                loadingDialog.dismiss();

                submitButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                submitButton.setEnabled(true);
                break;
        }
    }

    @Override
    public void onErrorResponse(String methodName, MR_VolleyError error, String tag) {
        // A network error on any of the three requests ends the chain and lets the user submit
        // again.
        loadingDialog.dismiss();

        submitButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
        submitButton.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes 7, 2 and 8 from later screens are passed back up and this screen closes, 2
        // and 8 together with their data.
        switch (resultCode) {
            case 7:
                setResult(7);
                finish();
                break;
            case 2:
            case 8:
                setResult(resultCode, data);
                finish();
                break;
        }
    }
}
