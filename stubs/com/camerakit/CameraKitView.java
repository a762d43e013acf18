// Stand-in for CameraKit's CameraKitView (not served): the camera is a device, not here. The same
// plain view as the CameraView stand-in, whose activated state tells whether the preview runs.
package com.camerakit;

import android.content.Context;
import android.util.AttributeSet;

import com.wonderkiln.camerakit.CameraView;

public class CameraKitView extends CameraView {
    public CameraKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
