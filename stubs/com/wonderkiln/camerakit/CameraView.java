// Stand-in for CameraKit's CameraView (not served): the camera is a device, not here. A plain view
// whose activated state tells whether the preview runs.
package com.wonderkiln.camerakit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraView extends FrameLayout {
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        // Only marks the view activated; CameraKit opens the camera and shows its preview.
        setActivated(true);
    }

    public void stop() {
        setActivated(false);
    }
}
