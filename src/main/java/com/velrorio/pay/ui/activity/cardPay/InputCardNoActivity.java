/*
 * Takes a card number, looks it up with QryCrdInfo, and opens the debit or credit binding screen
 * according to the returned card type, passing card and bank details on in extras. In the bind
 * flow it also offers a logoff action that sends UserLogOutFromSdk and closes with result 12. Back
 * closes with result 11 outside the bind flow, and results 2 and 8 from later screens are passed
 * up with their data. The login button is disabled when isExist is 1 or the flow is bind.
 */
package com.velrorio.pay.ui.activity.cardPay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrorio.pay.R;
import com.velrorio.pay.model.ModelLogoff;
import com.velrorio.pay.model.ModelQryCrdInfo;
import com.velrorio.pay.ui.base.CommonBaseActivity;
import com.velrorio.pay.utils.ui.ActivityJumper;
import com.mr.http.error.MR_VolleyError;
import com.mr.http.init.MR_ApplicationController;
import com.mr.http.util.ToastUtils;

import org.json.JSONObject;

public class InputCardNoActivity extends CommonBaseActivity {
    private String cardNo;
    private ModelQryCrdInfo qryCrdInfoModel;
    /**
     * 首页"注销"
     */
    private TextView titleRightView;
    String payPwdType;
    /**
     * 首页卡号输入框
     */
    EditText cardNoEdit;
    /**
     * 首页下一步
     */
    Button nextButton;

    /**
     * 首页"去登录"
     */
    private Button loginButton;
    private ModelLogoff logoffModel;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.lkl_activity_input_card_no);

        cardNoEdit = findView(R.id.et_cardno);
        nextButton = findView(R.id.btn_next);
        loginButton = findView(R.id.btn_to_login);
        titleRightView = findView(R.id.title_right);
    }

    @Override
    protected void initTitle() {
        setTitleText("示例支付");
    }

    @Override
    protected void initData() {
        payPwdType = extras.getString("setPayPwdType");

        findView(R.id.action_bar_back).setOnClickListener(new BackClickListener(this));

        // Only the bind flow shows the right title action, which triggers logoff.
        if (TextUtils.equals("bind", payPwdType)) {
            titleRightView.setText("注销");
            titleRightView.setVisibility(View.VISIBLE);
            titleRightView.setOnClickListener(new LogoffClickListener(this));
        }

        qryCrdInfoModel = new ModelQryCrdInfo();

        // For an existing user or the bind flow, the login button is greyed out and disabled.
        if (extras.getString("isExist").equals("1")||TextUtils.equals("bind", payPwdType)) {
            loginButton.setBackgroundResource(R.drawable.lkl_bg_corner_btn_gray_more);
            loginButton.setEnabled(false);
        }
    }

    /**
     * Sends the logoff request for the merchant user taken from extras; the reply is handled under
     * UserLogOutFromSdk.
     */
    final void requestLogoff() {
        logoffModel = new ModelLogoff();
        logoffModel.request.merchantId = extras.getString("merchantId");
        logoffModel.request.mercUserNo = extras.getString("mercUserNo");

        sendRequest("UserLogOutFromSdk", logoffModel.request.toMap());
        loadingDialog.show();
    }

    @Override
    protected void initListener() {
        nextButton.setEnabled(false);

        cardNoEdit.addTextChangedListener(new CardNoTextWatcher(this));
        nextButton.setOnClickListener(new NextClickListener(this));
        loginButton.setOnClickListener(new LoginClickListener(this));
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    /**
     * Greys out and disables Next before sending, and reads the card number untrimmed into cardNo
     * for use when the reply arrives.
     */
    final void requestQryCrdInfo() {
        loadingDialog.show();
        nextButton.setBackgroundResource(R.drawable.lkl_bg_corner_btn_gray_little);
        nextButton.setEnabled(false);

        cardNo = cardNoEdit.getText().toString();
        qryCrdInfoModel.request.crdNo = cardNo;

        sendRequest("QryCrdInfo", qryCrdInfoModel.request.toMap());
        loadingDialog.show();
    }

    @Override
    public void onResponse(String methodName, JSONObject response, String tag) {
        switch (methodName) {
            case "QryCrdInfo":
                loadingDialog.dismiss();

                if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {

                    qryCrdInfoModel.response.parseResponseParams(response);

                    // The card number saved when the request was sent is used, not the field's
                    // current text, so edits made while waiting do not reach the next screen.
                    extras.putString("crdNo", cardNo);
                    extras.putString("bnkNo", qryCrdInfoModel.response.responseCardInfo.getBnkNo());
                    extras.putString("bnkName", qryCrdInfoModel.response.responseCardInfo.getBnkName());
                    extras.putString("crdTyp", qryCrdInfoModel.response.responseCardInfo.getCrdTyp());
                    extras.putString("crdNoLast", qryCrdInfoModel.response.responseCardInfo.getCrdNoLast());

                    String cardType = qryCrdInfoModel.response.responseCardInfo.getCrdTyp();
                    // Card type 0 opens the debit screen and 1 the credit screen; any other type
                    // opens nothing, but Next is still re-enabled below.
                    if (cardType.equals("0")) {
                        ActivityJumper.startActivity(context, BindDebitCardActivity.class, "", extras);
                    } else if (cardType.equals("1")) {
                        ActivityJumper.startActivity(context, BindCreditCardActivity.class, "", extras);
                    }

                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }

                nextButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
                nextButton.setEnabled(true);
                break;
            case "UserLogOutFromSdk":
                loadingDialog.dismiss();

                if ("MCA00000".equals(MR_ApplicationController.responseCommon.getReturnCode())) {
                    // Closes with result 12 only on a successful logoff; on failure the screen
                    // stays open and shows the server message.
                    setResult(12);
                    finish();
                } else {
                    ToastUtils.show(context, MR_ApplicationController.responseCommon.getMessage());
                }
                break;

        }
    }

    @Override
    public void onErrorResponse(String methodName, MR_VolleyError error, String tag) {
        // Shared by both requests, so a failed logoff also recolours and re-enables Next.
        loadingDialog.dismiss();
        nextButton.setBackgroundResource(R.drawable.lkl_bg_corner_lkl_blue);
        nextButton.setEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here: the bind flow closes without a result, and otherwise result 11 is
        // set. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TextUtils.equals("bind", payPwdType)) {
                finish();
            } else {
                setResult(11);
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results 2 and 8 are forwarded, with their data; unlike the debit binding screen,
        // result 7 is ignored here and this screen stays open.
        switch (resultCode) {
            case 2:
            case 8:
                setResult(resultCode, data);
                finish();
                break;
            default:
                break;
        }
    }
}
