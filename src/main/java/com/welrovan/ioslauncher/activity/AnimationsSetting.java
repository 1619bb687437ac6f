/*
 * Shows one switch bound to the OPEN_CLOSE_ANIMATION boolean in the "widget" preferences, which
 * defaults to true when unset. Every change is written back at once through the switch's listener.
 * The state seen at resume is remembered, and on stop RELOAD_OPEN_APP_ANIM is broadcast only if
 * the state differs, so receivers hear once per visit rather than once per toggle.
 */
package com.welrovan.ioslauncher.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welrovan.ioslauncher.view.SwitchIOS;
import com.smarttool.ioslauncher.R;

import androidx.appcompat.app.AppCompatActivity;

public class AnimationsSetting extends AppCompatActivity implements View.OnClickListener {

    public SwitchIOS switchView;
    public boolean lastState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificatios_setting);

        switchView = findViewById(R.id.switchCompat);
        switchView.setOnClickListener(this);

        if (switchView != null) {
            switchView.setChecked(getSharedPreferences("widget", MODE_PRIVATE).getBoolean("OPEN_CLOSE_ANIMATION", true));
        }

        switchView.setStatusResult(new SwitchIOS.CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                SharedPreferences.Editor editor = AnimationsSetting.this.getSharedPreferences("widget", MODE_PRIVATE).edit();
                editor.putBoolean("OPEN_CLOSE_ANIMATION", isChecked);
                editor.apply();
            }
        });

        // This baseline is read right after the preference is loaded, and onResume refreshes it
        // for each later visit.
        lastState = this.switchView.checked;

        findViewById(R.id.action_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.action_bar_label)).setText(R.string.str_animations);

        TextView contentText = this.findViewById(R.id.content_text);

        findViewById(R.id.turn_on).setOnClickListener(this);

        contentText.setText(R.string.str_open_close_animations);
    }

    @Override
    public void onClick(View view) {
        if (switchView != null) {
            // Clicks on the switch and on the turn_on view both go to the switch's own onClick, so
            // tapping the row acts like tapping the switch.
            switchView.onClick(view);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        lastState = this.switchView.checked;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Example: on at resume, turned off and then on again gives equal states, so no broadcast
        // is sent.
        if (this.switchView.checked != lastState) {
            sendBroadcast(new Intent("RELOAD_OPEN_APP_ANIM"));
        }
    }
}
