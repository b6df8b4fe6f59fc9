/*
 * Shows the paid amount and card number from the extras. The done button, the title bar's back
 * button and the back key all go through onBackPressed, which returns result 8 with payState.
 */
package com.velrorio.pay.ui.activity.payResult;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.AmountUtil;
import com.mr.http.error.MR_VolleyError;

import org.json.JSONObject;

/**
 * 支付成功: the amount and the card; leaving answers result 8 with payState "0".
 */
public class SuccessActivity extends CommonBaseActivity {

    protected TextView infoText;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_pay_result);
        infoText = findView(R.id.tv_result_info);
    }

    @Override
    protected void initTitle() {
        setTitleText("支付成功");
        initBackButton();
    }

    @Override
    protected void initData() {
        // Both values are read from the extras given by the caller; the amount goes through
        // AmountUtil with 2 as its second argument, followed by 元, a new line and cardNum.
        infoText.setText(AmountUtil.formatAmount(extras.getString("totalAmount"), 2) + "元\n"
                + extras.getString("cardNum"));
    }

    @Override
    protected void initListener() {
        findView(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** "0" 支付成功, "2" 支付失败 */
    protected String payState() {
        return "0";
    }

    @Override
    public void onBackPressed() {
        // Subclasses change only payState, so every result screen answers with the same result
        // code, 8.
        setResult(8, new Intent().putExtra("payState", payState()));
        finish();
    }

    /**
     * This screen sends no requests, so the message and response hooks have nothing to do.
     */
    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    public void onResponse(String methodName, JSONObject response, String tag) {
    }

    @Override
    public void onErrorResponse(String methodName, MR_VolleyError error, String tag) {
    }
}
