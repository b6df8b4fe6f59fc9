package com.velrorio.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velrorio.pay.ui.activity.SdkLoginHelper;
import com.velrorio.pay.ui.dialog.ChoiceDialog;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.PayServer;

/**
 * Runs the SDK as a merchant app does, against the payment-server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PayTestBase {
    protected PayServer server;
    protected Activity merchant;
    private Thread waiter;
    /**
     * A one-element array so the waiter thread's lambda can store the bundle; payState() reads it
     * only after join().
     */
    private final Bundle[] result = new Bundle[1];

    @Before
    public void startServer() throws Exception {
        // A new server per test keeps users, codes and payments from leaking between tests; only
        // merchant M001 is known to it.
        server = new PayServer();
        server.merchants.add("M001");
        merchant = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        // The waiter may still be blocked in waitForBundle() when a test ends without a result.
        server.stop();
        if (waiter != null) {
            waiter.interrupt();
        }
    }

    /** new SdkLoginHelper(...).queryUserNo() with waitForBundle() waiting on another thread. */
    protected void startPayment(String merchantId, String mercUserNo) throws Exception {
        Bundle params = new Bundle();
        params.putString("merchantId", merchantId);
        params.putString("mercUserNo", mercUserNo);
        params.putString("totalAmount", "12.5");
        params.putString("token", "T1");
        final SdkLoginHelper helper = new SdkLoginHelper(merchant, "tag", params);
        // waitForBundle() blocks, so it runs on its own thread while this thread keeps idling the
        // main looper that drives the flow.
        waiter = new Thread(() -> result[0] = helper.waitForBundle());
        waiter.start();
        helper.queryUserNo();
    }

    /** The payState the merchant's waitForBundle() returned. */
    protected String payState() throws Exception {
        // After 5 s without a result, result[0] is still null and this throws, so the test fails
        // instead of hanging. A second startPayment() replaces the waiter, so this reads the
        // latest one.
        waiter.join(5000);
        return result[0].getString("payState");
    }

    /** Runs the main looper until the condition holds (replies arrive on it). */
    protected static void idleUntil(BooleanSupplier condition) {
        // Server replies are posted to the main looper from another thread, so one idle() is not
        // enough. Keep idling, sleeping 5 ms each round, until the condition holds or 10 s pass.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void idleUntilToast(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the screen that from starts next, checks its class and creates it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // peek leaves the start in place and get consumes it, so a later next() on the same screen
        // waits for the following start.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished child's result to the screen that started it. */
    protected static void returnResult(Activity child, Activity parent) {
        // The request code is looked up by the intent the parent started, so the child must have
        // been built by next() from that very intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }


    /** The choice dialog while it shows, else null. */
    protected static ChoiceDialog shownChoice() {
        return shown(ChoiceDialog.class);
    }

    /** The dialog of that type while it shows, else null. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        // Dismissed dialogs stay in this list, hence the isShowing() check; the first match wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(View view) {
        view.performClick();
        // Runs what the click posted; work waiting on the server still needs idleUntil().
        shadowOf(Looper.getMainLooper()).idle();
    }
}
