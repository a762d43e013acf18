package com.dravovik.videocalling;

import static org.junit.Assert.*;

import android.widget.Button;

import com.dravovik.videocalling.ui.Activity.EditprofileActivity;
import com.dravovik.videocalling.ui.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SmokeTest extends AppTest {
    @Test
    public void opens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button start = main.findViewById(R.id.btnStartCall);
        idleUntil(start::isEnabled);
        EditprofileActivity edit = Robolectric.buildActivity(EditprofileActivity.class).setup().get();
        idleUntil(() -> ((android.widget.GridView) edit.findViewById(R.id.gallery)).getAdapter() != null);
    }
}
