/*
 * Holds a button and its normal label; RunTimer disables the button at once, relabels it on every
 * one-second tick, and restores both when the timer ends.
 */
package com.drarolin.wyh.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The code button's countdown: 60 s disabled showing the seconds left, then text again.
 */
public class TimeUtils {

    private Button button;
    private String text;

    public TimeUtils(Button button, String text) {
        this.button = button;
        this.text = text;
    }

    public void RunTimer() {
        button.setEnabled(false);
        new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the milliseconds, so 59400 ms left shows as "59秒".
                button.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                button.setText(text);
                button.setEnabled(true);
            }
        }.start();
    }
}
