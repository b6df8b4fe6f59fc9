/*
 * Covers binding cards. A card number is entered on InputCardNoActivity, the holder's details on
 * BindDebitCardActivity or BindCreditCardActivity, and an SMS code on InputMessageCodeActivity. A
 * finished bind returns result code 2 through each screen back to SDK_StartJarActivity, which then
 * shows the choice dialog with the new card. Other tests cover the form's rules, refused server
 * steps, login and logoff from card entry, back navigation ending with payState "2", and the
 * agreement page. The helpers enterCard, submit and confirmCode follow the order in which these
 * screens start.
 */
package com.velrorio.pay.ui.activity.cardPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velrorio.pay.PayTestBase;
import com.velrorio.pay.R;
import com.velrorio.pay.ui.activity.SDK_MsgLoginActivity;
import com.velrorio.pay.ui.activity.SDK_StartJarActivity;
import com.velrorio.pay.ui.activity.payResult.SuccessActivity;
import com.velrorio.pay.ui.dialog.PayConfirmDialog;
import com.velrorio.pay.utils.IdNoCrypto;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.PayServer;

public class BindCardFlowTest extends PayTestBase {
    /**
     * The holder ID for every card. Its check character is an upper-case X, which tests also enter
     * in lower case.
     */
    private static final String ID = "11010119900101123X";

    private SDK_StartJarActivity newUserStart() throws Exception {
        startPayment("M001", "u1");
        return next(merchant, SDK_StartJarActivity.class);
    }

    private static <T extends Activity> T enterCard(InputCardNoActivity input, String cardNo, Class<T> screen) {
        // Fifteen digits keep next disabled; only the full number enables it.
        input.cardNoEdit.setText(cardNo.substring(0, 15));
        assertFalse(input.nextButton.isEnabled());
        input.cardNoEdit.setText(cardNo);
        click(input.nextButton);
        // The caller names the expected screen: here type "0" cards lead to BindDebitCardActivity
        // and type "1" cards to BindCreditCardActivity.
        return next(input, screen);
    }

    /** An empty name leaves the fixed one. */
    private static void submit(BindDebitCardActivity bind, String name, String idNo, String phone) {
        // The credit test passes "" to check that the name already filled in is kept.
        if (!name.isEmpty()) {
            type(bind, R.id.edt_masterName, name);
        }
        type(bind, R.id.edt_masterID, idNo);
        type(bind, R.id.edt_masterTel, phone);
        // The agreement must be checked, otherwise submit only shows a toast.
        bind.agreeCheckBox.setChecked(true);
        click(bind.submitButton);
    }

    /** Types the bank phone's code and hands result 2 up through the card screens to start. */
    private void confirmCode(InputMessageCodeActivity code, String phone, Activity... up) {
        idleUntil(() -> server.codes.containsKey(phone));
        // "0" is entered first to check that a wrong code is refused with a toast before the real
        // code is entered.
        type(code, R.id.et_code, "0");
        click(code.findViewById(R.id.btn_confirm));
        idleUntilToast("短信验证码错误");
        type(code, R.id.et_code, server.codes.get(phone));
        click(code.findViewById(R.id.btn_confirm));
        idleUntil(code::isFinishing);
        Activity child = code;
        // up runs from the nearest parent to start. Each child must have finished with code 2
        // before its result goes to its parent, which becomes the next child.
        for (Activity parent : up) {
            assertEquals(2, shadowOf(child).getResultCode());
            returnResult(child, parent);
            child = parent;
        }
    }

    @Test
    public void newUserBindsADebitCardThenPaysWithASecondCard() throws Exception {
        // The card exists only at the bank and u1 is unknown, so start opens card entry for a new
        // user.
        server.addBankCard("6222000000000001", "0", "张三", ID, "13900000002", "100");
        SDK_StartJarActivity start = newUserStart();
        InputCardNoActivity input = next(start, InputCardNoActivity.class);
        BindDebitCardActivity bind = enterCard(input, "6222000000000001", BindDebitCardActivity.class);
        submit(bind, "张三", ID, "13900000002");
        InputMessageCodeActivity code = next(bind, InputMessageCodeActivity.class);

        // After 61 seconds the first countdown has ended. Clearing codes means the wait in
        // confirmCode passes only on the code from this second send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        server.codes.clear();
        click(code.findViewById(R.id.btn_send_code));
        confirmCode(code, "13900000002", bind, input, start);

        idleUntil(() -> shownChoice() != null);
        assertEquals(1, shownChoice().adapter.getCount());
        // links maps "merchant/mercUserNo" to a key in users. The new user takes the phone the
        // bound card was registered with.
        PayServer.User user = server.users.get(server.links.get("M001/u1"));
        assertEquals("13900000002", user.phone);
        assertEquals(1, user.cards.size());

        // A second card, bound and paid with in the same payment: the name stays fixed.
        server.addBankCard("6222000000000002", "1", "张三", ID, "13900000003", "100");
        click(shownChoice().addCardButton);
        input = next(start, InputCardNoActivity.class);
        BindCreditCardActivity credit = enterCard(input, "6222000000000002", BindCreditCardActivity.class);
        // The holder name from the first bind is prefilled on the credit form.
        assertEquals("张三", ((TextView) credit.findViewById(R.id.edt_masterName)).getText().toString());
        type(credit, R.id.edt_cvn2, "123");
        type(credit, R.id.edt_expDate, "1230");
        submit(credit, "", ID, "13900000003");
        // Card entry was started from start, so the result passes through credit, input and start.
        confirmCode(next(credit, InputMessageCodeActivity.class), "13900000003", credit, input, start);
        idleUntil(() -> shownChoice() != null && shownChoice().adapter.getCount() == 2);
        // Row 1 is the new credit card; paying 12.5 from its 100 leaves 87.5.
        click(shownChoice().adapter.getView(1, null, shownChoice().cardListView));
        PayConfirmDialog pay = shown(PayConfirmDialog.class);
        idleUntil(() -> server.codes.containsKey("13900000003"));
        pay.codeInput.setText(server.codes.get("13900000003"));
        click(pay.confirmButton);
        SuccessActivity success = next(start, SuccessActivity.class);
        click(success.findViewById(R.id.btn_done));
        returnResult(success, start);
        assertEquals("0", payState());
        assertEquals(new BigDecimal("87.5"), server.bank.get("6222000000000002").balance);
    }

    @Test
    public void loggedInUserAddsACreditCard() throws Exception {
        PayServer.User user = server.addUser("M001", "u1", "13800000001", "张三", ID);
        server.bind(user, server.addBankCard("6222000000000001", "0", "张三", ID, "13800000001", "100"));
        server.addBankCard("6222000000000002", "1", "张三", ID, "13900000002", "100");
        startPayment("M001", "u1");
        SDK_StartJarActivity start = next(merchant, SDK_StartJarActivity.class);
        idleUntil(() -> shownChoice() != null);
        click(shownChoice().addCardButton);

        InputCardNoActivity input = next(start, InputCardNoActivity.class);
        // For a logged-in user, card entry shows title_right and disables btn_to_login.
        assertEquals(View.VISIBLE, input.findViewById(R.id.title_right).getVisibility());
        assertFalse(input.findViewById(R.id.btn_to_login).isEnabled());
        BindCreditCardActivity bind = enterCard(input, "6222000000000002", BindCreditCardActivity.class);
        // The lower-case ID is accepted, so the toast comes from the two-digit CVN2. After the
        // fix, clicking submit again reuses the other fields.
        type(bind, R.id.edt_cvn2, "12");
        submit(bind, "张三", ID.toLowerCase(), "13900000002");
        assertEquals("请输入卡背面后三位", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.edt_cvn2, "123");
        type(bind, R.id.edt_expDate, "1230");
        click(bind.submitButton);
        InputMessageCodeActivity code = next(bind, InputMessageCodeActivity.class);
        confirmCode(code, "13900000002", bind, input, start);

        idleUntil(() -> shownChoice() != null && shownChoice().adapter.getCount() == 2);
        assertEquals("1", shownChoice().adapter.getCard(1).crdTyp);
    }

    @Test
    public void refusedStepsShowTheirMessage() throws Exception {
        server.addBankCard("6222000000000001", "0", "张三", ID, "13900000002", "100");
        // With this second user holding the card's phone, submitting the card's details opens
        // messageDialog instead of a code screen, and submit stays enabled.
        server.addUser("M001", null, "13900000002", "李四", "110101198001011111");
        InputCardNoActivity input = next(newUserStart(), InputCardNoActivity.class);
        // This number was never added to the bank, so it is refused.
        input.cardNoEdit.setText("6222999999999999");
        click(input.nextButton);
        idleUntilToast("暂不支持该银行卡");

        BindDebitCardActivity bind = enterCard(input, "6222000000000001", BindDebitCardActivity.class);
        submit(bind, "张三", ID, "13900000002");
        idleUntil(() -> bind.messageDialog.isShowing());
        assertTrue(bind.submitButton.isEnabled());
        click(bind.messageDialog.confirmButton);
        assertFalse(bind.messageDialog.isShowing());

        // The name and phone now differ from those the card was added with, and the server answers
        // "认证未通过".
        submit(bind, "张四", ID, "13900000003");
        idleUntilToast("认证未通过");

        // With the server stopped, the failed request must leave next enabled and no dialog
        // showing.
        server.stop();
        click(input.nextButton);
        idleUntil(input.nextButton::isEnabled);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void validateInputShowsEachRule() {
        // Built directly with the extras start passes for a new user, so no server is involved.
        Intent intent = new Intent().putExtra("isExist", "0").putExtra("setPayPwdType", "set");
        BindDebitCardActivity bind = Robolectric.buildActivity(BindDebitCardActivity.class, intent).setup().get();
        // Each row fills bank name, holder name and ID, plus a phone when it has five entries. The
        // last entry is the toast of the first rule that fails. The rows cover an empty bank, an
        // empty, five-character or Latin name, an empty or four-digit ID, and an empty, 2-prefixed
        // or ten-digit phone.
        String[][] cases = {
            {"", "", "", "请选择发卡行"},
            {"银行", "", "", "持卡人姓名不能为空"},
            {"银行", "张三张三张", "", "请输入真实的姓名"},
            {"银行", "Tom", "", "请输入中文姓名"},
            {"银行", "张三", "", "身份证号不能为空"},
            {"银行", "张三", "1101", "请输入真实的身份证号"},
            {"银行", "张三", ID, "手机号不能为空"},
            {"银行", "张三", ID, "23900000002", "请输入真实的手机号"},
            {"银行", "张三", ID, "1390000000", "请输入真实的手机号"},
        };
        for (String[] c : cases) {
            type(bind, R.id.tv_bank_name, c[0]);
            type(bind, R.id.edt_masterName, c[1]);
            type(bind, R.id.edt_masterID, c[2]);
            type(bind, R.id.edt_masterTel, c.length == 5 ? c[3] : "");
            assertFalse(bind.validateInput());
            assertEquals(c[c.length - 1], ShadowToast.getTextOfLatestToast());
        }
        // Every field now passes, so the unchecked agreement is what submit reports.
        type(bind, R.id.edt_masterTel, "13900000002");
        click(bind.submitButton);
        assertEquals("请阅读并同意快捷支付服务协议", ShadowToast.getTextOfLatestToast());

        // The same intent now has isExist "1", the encoded ID and a bank name, so typed IDs are
        // compared with the stored one.
        intent.putExtra("isExist", "1").putExtra("idNo", IdNoCrypto.encode(ID)).putExtra("bnkName", "银行");
        BindDebitCardActivity existing = Robolectric.buildActivity(BindDebitCardActivity.class, intent).setup().get();
        type(existing, R.id.edt_masterTel, "13900000002");
        type(existing, R.id.edt_masterName, "张三");
        type(existing, R.id.edt_masterID, ID.toLowerCase());
        // The lower-case x matches the stored ID. IDs differing in the last character or an
        // earlier digit open messageDialog, which is dismissed before the next try.
        assertTrue(existing.validateInput());
        for (String other : new String[] {"110101199001011234", "11010119900101124X"}) {
            type(existing, R.id.edt_masterID, other);
            assertFalse(existing.validateInput());
            assertTrue(existing.messageDialog.isShowing());
            click(existing.messageDialog.confirmButton);
        }
    }

    @Test
    public void loginFromAddingACardStartsThePayFlow() throws Exception {
        // The user exists only under M002, so u1 of M001 starts as new, and logging in by phone
        // links it to that user.
        server.addUser("M002", "x", "13800000001", "张三", ID);
        SDK_StartJarActivity start = newUserStart();
        InputCardNoActivity input = next(start, InputCardNoActivity.class);
        click(input.findViewById(R.id.btn_to_login));
        SDK_MsgLoginActivity login = next(input, SDK_MsgLoginActivity.class);
        type(login, R.id.et_phone, "13800000001");
        click(login.findViewById(R.id.btn_send_code));
        idleUntil(() -> server.codes.containsKey("13800000001"));
        type(login, R.id.et_code, server.codes.get("13800000001"));
        click(login.findViewById(R.id.btn_confirm));
        idleUntil(login::isFinishing);
        returnResult(login, input);
        // Card entry passes login's result on by finishing with code 2, and start then shows the
        // choice.
        assertEquals(2, shadowOf(input).getResultCode());
        returnResult(input, start);
        idleUntil(() -> shownChoice() != null);
        assertEquals("13800000001", server.users.get(server.links.get("M001/u1")).phone);
    }

    @Test
    public void backEndsTheFlow() throws Exception {
        SDK_StartJarActivity start = newUserStart();
        InputCardNoActivity input = next(start, InputCardNoActivity.class);
        click(input.findViewById(R.id.action_bar_back));
        // Back from card entry for a new user ends the payment with payState "2".
        returnResult(input, start);
        assertEquals("2", payState());
    }

    @Test
    public void bindFlowBackShowsTheChoiceAgainAndLogoffEnds() throws Exception {
        server.addUser("M001", "u1", "13800000001", "张三", ID);
        startPayment("M001", "u1");
        SDK_StartJarActivity start = next(merchant, SDK_StartJarActivity.class);
        idleUntil(() -> shownChoice() != null);
        click(shownChoice().addCardButton);
        InputCardNoActivity input = next(start, InputCardNoActivity.class);
        // Back from card entry opened from the choice returns to the choice. title_right instead
        // finishes with payState "2" and removes the M001/u1 link.
        click(input.findViewById(R.id.action_bar_back));
        returnResult(input, start);
        assertTrue(shownChoice() != null);
        click(shownChoice().addCardButton);
        input = next(start, InputCardNoActivity.class);
        click(input.findViewById(R.id.title_right));
        idleUntil(input::isFinishing);
        returnResult(input, start);
        assertEquals("2", payState());
        assertFalse(server.links.containsKey("M001/u1"));
    }

    @Test
    public void agreementOpensInTheWebView() {
        Intent intent = new Intent().putExtra("isExist", "0").putExtra("setPayPwdType", "set");
        BindDebitCardActivity bind = Robolectric.buildActivity(BindDebitCardActivity.class, intent).setup().get();
        click(bind.findViewById(R.id.tv_protocol));
        HtmlProtocolActivity protocol = next(bind, HtmlProtocolActivity.class);
        WebView webView = protocol.findViewById(R.id.mWebView);
        // The click opens HtmlProtocolActivity on the agreement URL. A load error then replaces
        // the page with a local error text through loadDataWithBaseURL.
        assertEquals("https://agreement.example/mca/RegisterAgreement.html", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "", "");
        assertEquals("网络异常,请稍后再试", shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}
