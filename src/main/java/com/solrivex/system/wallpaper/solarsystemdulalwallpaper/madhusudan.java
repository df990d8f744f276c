package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The timed screen before an ad: shows the "condom" text for "february" ms, then returns
 * RESULT_OK. Backing out first leaves the result cancelled.
 */
public class madhusudan extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable done = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                setResult(RESULT_OK);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("condom"));
        setContentView(message);
        handler.postDelayed(done, getIntent().getLongExtra("february", 0));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(done);
        super.onDestroy();
    }
}
