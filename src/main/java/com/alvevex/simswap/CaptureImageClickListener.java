/*
 * Routes a view click to one of three static handlers on CaptureImageActivity. The integer given
 * at construction picks the handler, so one listener class serves several buttons.
 */
package com.alvevex.simswap;

import android.view.View;

public final class CaptureImageClickListener implements View.OnClickListener {
    // selects which click handler of the activity runs
    public final int type;
    public final CaptureImageActivity activity;

    public CaptureImageClickListener(CaptureImageActivity captureImageActivity, int type) {
        this.type = type;
        this.activity = captureImageActivity;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 goes back and 1 switches camera. Any other value, not just 2, falls through to
        // the shutter handler, so an unexpected type acts as a shutter press.
        switch (this.type) {
            case 0:
                CaptureImageActivity.onBackClick(this.activity, view);
                return;
            case 1:
                CaptureImageActivity.onSwitchCameraClick(this.activity, view);
                return;
            default:
                CaptureImageActivity.onShutterClick(this.activity, view);
                return;
        }
    }
}
