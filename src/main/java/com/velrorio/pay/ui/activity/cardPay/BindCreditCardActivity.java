package com.velrorio.pay.ui.activity.cardPay;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velrorio.pay.R;
import com.mr.http.util.ToastUtils;

import java.util.Map;

/**
 * The debit card screen for a credit card: CVN2 and expiry are asked for too, and the four factor
 * check is sent with crdTyp "1" and them.
 */
public class BindCreditCardActivity extends BindDebitCardActivity {

    private EditText cvn2Edit;
    private EditText expDateEdit;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        findView(R.id.ll_credit).setVisibility(View.VISIBLE);
        cvn2Edit = findView(R.id.edt_cvn2);
        expDateEdit = findView(R.id.edt_expDate);
    }

    /**
     * CVN2 is three digits and the expiry MMYY; valid values go into the extras for binding.
     */
    final boolean validateCard() {
        String cvn2 = cvn2Edit.getText().toString().trim();
        String expDate = expDateEdit.getText().toString().trim();
        // Exactly three digits: "123" passes, while "12" and "1234" are refused.
        if (!cvn2.matches("\\d{3}")) {
            ToastUtils.show(context, "请输入卡背面后三位");
        } else if (!expDate.matches("(0[1-9]|1[0-2])\\d{2}")) {
            ToastUtils.show(context, "请输入正确的有效期");
        } else {
            extras.putString("cvn2", cvn2);
            extras.putString("crdExpDate", expDate);
            return true;
        }
        return false;
    }

    @Override
    protected void sendRequest(String methodName, Map<String, String> map) {
        // Only the four factor check is changed. crdTyp "1" overrides any crdTyp already in the
        // map.
        if ("AuthByFourFactor".equals(methodName)) {
            map.put("crdTyp", "1");
            // Set by validateCard. Until it succeeds, both values are null.
            map.put("cvn2", extras.getString("cvn2"));
            map.put("crdExpDate", extras.getString("crdExpDate"));
        }
        super.sendRequest(methodName, map);
    }
}
