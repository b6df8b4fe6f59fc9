/*
 * Checks how a payment begins, from SdkLoginHelper.queryUserNo to the first screen
 * SDK_StartJarActivity opens. It also checks which payState the merchant's waitForBundle receives
 * when the flow ends early. Depending on the server's data, start goes to card entry for an
 * unknown user, to SMS login when loginNeeded is set, or straight to the choiceDialog of bound
 * cards.
 */
package com.velrorio.pay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.velrorio.pay.PayTestBase;
import com.velrorio.pay.R;
import com.velrorio.pay.ui.activity.cardPay.InputCardNoActivity;
import com.velrorio.pay.ui.dialog.LoadingDialog;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.PayServer;

public class PaymentStartTest extends PayTestBase {

    @Test
    public void emptyMerchantOrUserEndsWithPayState1() throws Exception {
        // An empty merchantId or mercUserNo is answered with payState "1", and no screen is
        // started.
        startPayment("", "u1");
        assertEquals("1", payState());
        startPayment("M001", "");
        assertEquals("1", payState());
        assertNull(shadowOf(merchant).getNextStartedActivity());
        // The answer is given before anyone waits for it.
        SdkLoginHelper helper = new SdkLoginHelper(merchant, "tag", new Bundle());
        helper.queryUserNo();
        // supplyAsync runs the blocking waitForBundle off the test thread, and the five-second get
        // keeps a lost answer from hanging the test.
        assertEquals("1", CompletableFuture.supplyAsync(helper::waitForBundle).get(5, TimeUnit.SECONDS).getString("payState"));
    }

    @Test
    public void unknownUserGoesOnToAddingACard() throws Exception {
        startPayment("M001", "u1");
        // u1 was never added, so start opens InputCardNoActivity at once, marked to set a password
        // for a user who does not exist yet.
        SDK_StartJarActivity start = next(merchant, SDK_StartJarActivity.class);
        Intent addCard = shadowOf(start).getNextStartedActivity();
        assertEquals(InputCardNoActivity.class.getName(), addCard.getComponent().getClassName());
        assertEquals("set", addCard.getStringExtra("setPayPwdType"));
        assertEquals("0", addCard.getStringExtra("isExist"));
    }

    @Test
    public void smsLoginThenTheBoundCardsShow() throws Exception {
        PayServer.User user = server.addUser("M001", "u1", "13800000001", "张三", "110101199001011234");
        // loginNeeded makes start open SDK_MsgLoginActivity before any card is listed.
        user.loginNeeded = true;
        server.bind(user, server.addBankCard("6222000000000001", "0", "张三", "110101199001011234", "13800000001", "100"));
        startPayment("M001", "u1");
        SDK_StartJarActivity start = next(merchant, SDK_StartJarActivity.class);
        SDK_MsgLoginActivity login = next(start, SDK_MsgLoginActivity.class);

        type(login, R.id.et_phone, "13800000001");
        click(login.findViewById(R.id.btn_send_code));
        idleUntil(() -> server.codes.containsKey("13800000001"));
        // A wrong code only raises a toast and leaves the screen open. Only the stored code
        // finishes it.
        type(login, R.id.et_code, "wrong");
        click(login.findViewById(R.id.btn_confirm));
        idleUntilToast("短信验证码错误");
        type(login, R.id.et_code, server.codes.get("13800000001"));
        click(login.findViewById(R.id.btn_confirm));
        idleUntil(login::isFinishing);

        // Login finishes with result code 2, carrying isLogin and userName. Handed to start, it
        // leads to the choice with the one bound card.
        assertEquals(2, shadowOf(login).getResultCode());
        Intent data = shadowOf(login).getResultIntent();
        assertTrue(data.getBooleanExtra("isLogin", false));
        assertEquals("张三", data.getStringExtra("userName"));
        returnResult(login, start);
        idleUntil(() -> start.choiceDialog.isShowing());
        assertEquals(1, start.choiceDialog.adapter.getCount());
    }

    @Test
    public void backOnLoginEndsWithPayState2() throws Exception {
        server.addUser("M001", "u1", "13800000001", "张三", "110101199001011234").loginNeeded = true;
        startPayment("M001", "u1");
        SDK_StartJarActivity start = next(merchant, SDK_StartJarActivity.class);
        SDK_MsgLoginActivity login = next(start, SDK_MsgLoginActivity.class);
        // Leaving login by back ends the payment with payState "2".
        click(login.findViewById(R.id.action_bar_back));
        returnResult(login, start);
        assertEquals("2", payState());
    }

    @Test
    public void knownUserLogsInSilentlyAndPicksACard() throws Exception {
        PayServer.User user = server.addUser("M001", "u1", "13800000001", "张三", "110101199001011234");
        server.bind(user, server.addBankCard("6222000000000001", "0", "张三", "110101199001011234", "13800000001", "100"));
        server.bind(user, server.addBankCard("6222000000000002", "1", "张三", "110101199001011234", "13800000001", "100"));
        startPayment("M001", "u1");
        SDK_StartJarActivity start = next(merchant, SDK_StartJarActivity.class);
        // Without loginNeeded the user is logged in with no screen, so start gets isLogin true.
        // Cards are listed in the order they were bound.
        assertTrue(start.getIntent().getBooleanExtra("isLogin", false));
        idleUntil(() -> start.choiceDialog != null && start.choiceDialog.isShowing());
        assertEquals(2, start.choiceDialog.adapter.getCount());
        assertEquals("1", start.choiceDialog.adapter.getCard(1).crdTyp);
    }

    @Test
    public void serverErrorShowsItsMessage() throws Exception {
        // Only M001 is registered as a merchant, so M404 gets the server's message as a toast, no
        // screen, and payState "2".
        startPayment("M404", "u1");
        idleUntilToast("商户不存在");
        assertNull(shadowOf(merchant).getNextStartedActivity());
        assertEquals("2", payState());
    }

    @Test
    public void networkErrorOrNoNetworkEndsWithPayState2() throws Exception {
        // With the server stopped the request fails, and the loading dialog is closed by the time
        // payState "2" is read.
        server.stop();
        startPayment("M001", "u1");
        idleUntil(() -> shown(LoadingDialog.class) == null);
        assertEquals("2", payState());
        // With no active network, the toast is already showing when startPayment returns, with no
        // looper idling, and no loading dialog is left shown.
        shadowOf(merchant.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        startPayment("M001", "u1");
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertNull(shown(LoadingDialog.class));
        assertEquals("2", payState());
    }
}
