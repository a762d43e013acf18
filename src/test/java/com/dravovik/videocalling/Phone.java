/*
 * start() builds MainActivity, waits until Start Call is enabled, then dumps the decor view's
 * visible text through print() and draws the same view into a PNG.
 */
package com.dravovik.videocalling;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dravovik.videocalling.ui.Activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the host's part of a phone. With the app's server started and user 1 signed
 * in, it opens MainActivity, waits for the server's replies, prints what the home screen shows and
 * saves it as target/home.png. `mvn test` does not run it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Phone extends AppTest {
    @Test
    public void start() throws Exception {
        // setup() runs the lifecycle through visible(), which lays out the decor view; otherwise
        // its width and height would be 0 and createBitmap below would throw.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button startCall = activity.findViewById(R.id.btnStartCall);
        idleUntil(startCall::isEnabled);
        View screen = activity.getWindow().getDecorView();
        print(screen);
        System.out.println("Start Call enabled: " + startCall.isEnabled());
        // At w360dp-h640dp and xhdpi (2x density), a full-screen decor view gives a 720 by 1280
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels come out only because of the NATIVE graphics mode on the class;
        // Robolectric's legacy mode leaves the canvas blank.
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth-first, each parent before its children; a view that is not shown prunes
     * its whole subtree.
     */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println(view.getClass().getSimpleName() + ": " + view.getContentDescription());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
