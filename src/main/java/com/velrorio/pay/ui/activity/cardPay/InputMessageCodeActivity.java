package com.velrorio.pay.ui.activity.cardPay;

import android.content.Intent;

import com.velrorio.pay.model.ModelBindCrd;
import com.velrorio.pay.ui.base.SmsCodeActivity;
import com.velrorio.pay.utils.IdNoCrypto;

import org.json.JSONObject;

/**
 * 输入绑卡验证码: the code AuthByFourFactor sent to the bank phone (it can be sent again) binds the
 * card (BindCrd); success answers result 2 with the extras, so the pay flow starts with the card.
 * The holder's name and encoded ID go up as the login reply gives them, so a further card can be
 * bound in the same payment.
 */
public class InputMessageCodeActivity extends SmsCodeActivity {

    @Override
    protected void initTitle() {
        setTitleText("输入验证码");
        initBackButton();
    }

    @Override
    protected void initData() {
        super.initData();
        phoneEdit.setText(extras.getString("bnkPhone"));
        // The code goes to the bank phone entered for the four factor check, so the number is
        // shown but cannot be edited.
        phoneEdit.setEnabled(false);
        // The first code went out with the four factor check.
        codeTimer.start();
    }

    @Override
    protected String codeType() {
        // "2" is the binding code type, the same kind of code AuthByFourFactor already sent.
        return "2";
    }

    @Override
    protected void confirm(String code) {
        ModelBindCrd bindCrdModel = new ModelBindCrd();
        bindCrdModel.request.userNo = extras.getString("userNo");
        bindCrdModel.request.merchantId = extras.getString("merchantId");
        bindCrdModel.request.mercUserNo = extras.getString("mercUserNo");
        bindCrdModel.request.crdNo = extras.getString("crdNo");
        bindCrdModel.request.bnkNo = extras.getString("bnkNo");
        bindCrdModel.request.crdTyp = extras.getString("crdTyp");
        bindCrdModel.request.bnkPhone = extras.getString("bnkPhone");
        // cvn2 and crdExpDate are in the extras only after a credit card's validateCard. Otherwise
        // they are null and sent empty.
        bindCrdModel.request.cvn2 = extras.getString("cvn2");
        bindCrdModel.request.crdExpDate = extras.getString("crdExpDate");
        bindCrdModel.request.msgCode = code;
        sendRequest("BindCrd", bindCrdModel.request.toMap());
    }

    @Override
    protected void onConfirmed(JSONObject response) {
        // The holder's name from the four factor form becomes userName, the key the login reply
        // also fills.
        extras.putString("userName", extras.getString("capCrdName"));
        // Encoded here so idNo has the same encoded form the login reply carries.
        extras.putString("idNo", IdNoCrypto.encode(extras.getString("idNo")));
        setResult(2, new Intent().putExtras(extras));
        finish();
    }
}
