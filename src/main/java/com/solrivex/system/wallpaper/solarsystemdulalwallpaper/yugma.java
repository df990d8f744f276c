package com.solrivex.system.wallpaper.solarsystemdulalwallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The done screen: shows the "steroid" message that showWallpaperSet() and showWallpaperSaved()
 * leave.
 */
public class yugma extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(getSharedPreferences("notation", MODE_PRIVATE).getString("steroid", ""));
        setContentView(message);
    }
}
