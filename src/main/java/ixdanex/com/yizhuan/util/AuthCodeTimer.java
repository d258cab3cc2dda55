/*
 * Runs a 60 s countdown in 1 s ticks, rewriting a button's label on each tick, then restores the
 * label captured at construction when it ends.
 */
package ixdanex.com.yizhuan.util;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts 60 s down on the "get code" button, disabled meanwhile, then restores it.
 */
public class AuthCodeTimer extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public AuthCodeTimer(Button button) {
        super(60000, 1000);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Whole seconds left, rounded down: 59500 ms shows 59.
        button.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
