/*
 * Shows the fixed privacy layout; it has no behaviour beyond the activity's defaults.
 */
package com.dravovik.videocalling.ui.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dravovik.videocalling.R;

/** Shows the privacy policy. */
public class PrivacyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
