// Stand-in for CameraKit's CameraKitView (not served): the camera is a device, not here. A plain
// view whose activated state tells whether the preview runs.
package com.camerakit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraKitView extends FrameLayout {
    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        setActivated(true);
    }

    public void stop() {
        setActivated(false);
    }
}
