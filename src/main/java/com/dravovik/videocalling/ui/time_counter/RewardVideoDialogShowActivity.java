/*
 * Shows the reward-video layout, whose close button finishes this screen and returns to the one
 * that started it. The tests show Home starting it once after a call, for an unpaid user.
 */
package com.dravovik.videocalling.ui.time_counter;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dravovik.videocalling.R;

/** Offered to an unpaid user after a call. The reward video is an ad, and no ad network is here. */
public class RewardVideoDialogShowActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_video);
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
