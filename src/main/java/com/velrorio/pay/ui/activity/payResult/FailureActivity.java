package com.velrorio.pay.ui.activity.payResult;

/**
 * 支付失败: the server's message; leaving answers result 8 with payState "2".
 */
public class FailureActivity extends SuccessActivity {

    @Override
    protected void initTitle() {
        setTitleText("支付失败");
        initBackButton();
    }

    @Override
    protected void initData() {
        // Replaces the parent's amount text, so totalAmount and cardNum are not read here.
        infoText.setText(extras.getString("errMsg"));
    }

    @Override
    protected String payState() {
        return "2";
    }
}
