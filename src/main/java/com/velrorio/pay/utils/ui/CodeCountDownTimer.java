/*
 * Drives a verification-code button through a countdown: each tick keeps it disabled with the
 * counting background and text, and the finish restores it.
 */
package com.velrorio.pay.utils.ui;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 验证码倒计时: the button is disabled and shows the seconds left with the counting text, then
 * comes back enabled with the finish text.
 */
public class CodeCountDownTimer extends CountDownTimer {
    private final Button button;
    private final int countingBg;
    private final int finishBg;
    private final String countingText;
    private final String finishText;

    public CodeCountDownTimer(long millisInFuture, long countDownInterval, Button button, int countingBg,
            int finishBg, String countingText, String finishText) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.countingBg = countingBg;
        this.finishBg = finishBg;
        this.countingText = countingText;
        this.finishText = finishText;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setBackgroundResource(countingBg);
        // Whole seconds left, rounded down: 59500 ms with countingText "s" shows "59s".
        button.setText(millisUntilFinished / 1000 + countingText);
    }

    @Override
    public void onFinish() {
        // Only the finish enables the button again; a timer stopped with cancel() never reaches
        // here, so the button stays disabled.
        button.setEnabled(true);
        button.setBackgroundResource(finishBg);
        button.setText(finishText);
    }
}
