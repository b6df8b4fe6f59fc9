/*
 * Drives the card-payment stage through Robolectric. Each test seeds the PayServer with user u1 of
 * merchant M001 and bound cards, starts a payment of 12.5 and waits for the choiceDialog of
 * SDK_StartJarActivity. From there a test picks a card row, enters the code the server stored in
 * codes, and follows the result screen back to start. At the end it checks the payState the
 * merchant received and the server's payments and bank balances. The user field is set by
 * choiceDialogWith so that tests can inspect the user's cards afterwards.
 */
package com.velrorio.pay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.velrorio.pay.PayTestBase;
import com.velrorio.pay.R;
import com.velrorio.pay.ui.activity.payResult.FailureActivity;
import com.velrorio.pay.ui.activity.payResult.SuccessActivity;

import java.math.BigDecimal;
import java.time.Duration;

import org.junit.Test;

import stub.PayServer;

public class PayFlowTest extends PayTestBase {
    private static final String BANK_PHONE = "13900000002";
    private PayServer.User user;

    /** A logged-in user with the cards (crdTyp, balance), up to the choice dialog. */
    private SDK_StartJarActivity choiceDialogWith(String... cards) throws Exception {
        user = server.addUser("M001", "u1", "13800000001", "张三", "110101199001011234");
        // Arguments come in (crdTyp, balance) pairs, and each card number ends in its pair's even
        // index. For example, ("0","100","1","100") gives 6222000000000000 of type 0 and
        // 6222000000000002 of type 1. Every card uses BANK_PHONE.
        for (int i = 0; i < cards.length; i += 2) {
            server.bind(user, server.addBankCard("622200000000000" + i, cards[i], "张三",
                    "110101199001011234", BANK_PHONE, cards[i + 1]));
        }
        startPayment("M001", "u1");
        SDK_StartJarActivity start = next(merchant, SDK_StartJarActivity.class);
        // choiceDialog is only set once the card list has arrived on the main looper, so the wait
        // must cover both null and not yet showing.
        idleUntil(() -> start.choiceDialog != null && start.choiceDialog.isShowing());
        return start;
    }

    private static void pickRow(SDK_StartJarActivity start, int row) {
        // A row is clicked by asking the adapter for a fresh view of that row inside the dialog's
        // list.
        click(start.choiceDialog.adapter.getView(row, null, start.choiceDialog.cardListView));
    }

    private void confirmWithCode(SDK_StartJarActivity start, String phone) {
        // Waiting for the phone's entry in codes makes sure the send request has reached the
        // server before the code is read.
        idleUntil(() -> server.codes.containsKey(phone));
        start.payDialog.codeInput.setText(server.codes.get(phone));
        click(start.payDialog.confirmButton);
    }

    @Test
    public void debitCardPaysAfterTheBankPhoneCode() throws Exception {
        SDK_StartJarActivity start = choiceDialogWith("0", "100");
        pickRow(start, 0);
        // The amount 12.5 is shown as "12.50元", and card 6222000000000000 is shown by its last
        // four digits.
        assertEquals("12.50元", start.payDialog.titleText.getText().toString());
        assertEquals("储蓄卡", start.payDialog.cardTypeText.getText().toString());
        assertEquals("**** 0000", start.payDialog.cardNumText.getText().toString());
        // Picking a card sends a code and starts a countdown on sendCodeButton. After 61 seconds
        // of looper time the countdown has ended and the button is enabled again.
        idleUntil(() -> start.payDialog.sendCodeButton.getText().toString().endsWith("s后重发"));
        assertFalse(start.payDialog.sendCodeButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(start.payDialog.sendCodeButton.isEnabled());

        confirmWithCode(start, BANK_PHONE);
        SuccessActivity success = next(start, SuccessActivity.class);
        assertTrue(((TextView) success.findViewById(R.id.tv_result_info)).getText().toString().startsWith("12.50元"));
        click(success.findViewById(R.id.btn_done));
        returnResult(success, start);
        assertEquals("0", payState());
        assertEquals(1, server.payments.size());
        // The 12.5 payment leaves 100 - 12.5 = 87.5 on the card.
        assertEquals(new BigDecimal("87.5"), server.bank.get("6222000000000000").balance);
    }

    @Test
    public void refusedCreditPaymentShowsTheFailure() throws Exception {
        SDK_StartJarActivity start = choiceDialogWith("1", "1");
        // Disabling confirm first means the wait below passes only once the flow after the pick
        // enables it.
        start.payDialog.confirmButton.setEnabled(false);
        pickRow(start, 0);
        assertEquals("信用卡", start.payDialog.cardTypeText.getText().toString());
        idleUntil(() -> start.payDialog.confirmButton.isEnabled());
        confirmWithCode(start, BANK_PHONE);
        FailureActivity failure = next(start, FailureActivity.class);
        // The balance of 1 is below 12.5, so payment is refused. No payment is recorded and the
        // merchant gets payState "2".
        assertEquals("余额不足", ((TextView) failure.findViewById(R.id.tv_result_info)).getText().toString());
        click(failure.findViewById(R.id.action_bar_back));
        returnResult(failure, start);
        assertEquals("2", payState());
        assertTrue(server.payments.isEmpty());
    }

    @Test
    public void wrongOrExpiredCodeKeepsTheConfirmDialog() throws Exception {
        SDK_StartJarActivity start = choiceDialogWith("0", "100");
        pickRow(start, 0);
        idleUntil(() -> server.codes.containsKey(BANK_PHONE));
        start.payDialog.codeInput.setText("000000x");
        click(start.payDialog.confirmButton);
        idleUntilToast("短信验证码错误");
        assertTrue(start.payDialog.isShowing());

        // Clearing codes makes the same confirm count as expired. The dialog stays open with
        // confirm disabled and sendCodeButton reset.
        server.codes.clear();
        click(start.payDialog.confirmButton);
        idleUntilToast("验证码已失效，请重新获取");
        assertTrue(start.payDialog.isShowing());
        assertFalse(start.payDialog.confirmButton.isEnabled());
        assertTrue(start.payDialog.sendCodeButton.isEnabled());
        assertEquals("发送验证码", start.payDialog.sendCodeButton.getText().toString());
    }

    @Test
    public void deleteNeedsTheUserPhoneCode() throws Exception {
        SDK_StartJarActivity start = choiceDialogWith("0", "100", "1", "100");
        // Row 1 is the type "1" card. After closing the pay dialog, choiceButton reuses payDialog
        // to delete the picked card.
        pickRow(start, 1);
        click(start.payDialog.closeButton);
        assertTrue(start.choiceDialog.isShowing());
        click(start.choiceDialog.choiceButton);
        assertEquals("删除银行卡", start.payDialog.titleText.getText().toString());
        // Deleting is confirmed with a code sent to the user's own phone, not the bank phone. A
        // wrong code leaves both cards bound.
        idleUntil(() -> server.codes.containsKey("13800000001"));
        start.payDialog.codeInput.setText("bad");
        click(start.payDialog.confirmButton);
        idleUntilToast("短信验证码错误");
        assertEquals(2, user.cards.size());

        confirmWithCode(start, "13800000001");
        idleUntilToast("删卡成功");
        idleUntil(() -> start.choiceDialog.isShowing() && start.choiceDialog.adapter.getCount() == 1);
        assertEquals(1, user.cards.size());
        assertEquals("0", start.choiceDialog.adapter.getCard(0).crdTyp);
    }

    @Test
    public void closingTheChoiceEndsWithPayState2() throws Exception {
        // Cancelling the choice without paying ends with payState "2".
        choiceDialogWith("0", "100").choiceDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", payState());
    }

    @Test
    public void networkErrorOnTheCardListEndsWithPayState2() throws Exception {
        server.addUser("M001", "u1", "13800000001", "张三", "110101199001011234");
        startPayment("M001", "u1");
        idleUntil(() -> shadowOf(merchant).peekNextStartedActivity() != null);
        // The server stops after start is requested but before it is created, so start's card-list
        // request fails.
        server.stop();
        next(merchant, SDK_StartJarActivity.class);
        assertEquals("2", payState());
    }
}
