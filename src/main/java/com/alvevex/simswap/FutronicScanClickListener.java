/*
 * Routes a view click to one of three static handlers on FutronicScanActivity, picked by the
 * integer stored at construction.
 */
package com.alvevex.simswap;

import android.view.View;

public final class FutronicScanClickListener implements View.OnClickListener {
    // selects which click handler of the activity runs
    public final int type;
    public final FutronicScanActivity activity;

    public FutronicScanClickListener(FutronicScanActivity futronicScanActivity, int type) {
        this.type = type;
        this.activity = futronicScanActivity;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 resets and 1 closes. Every other value reaches the done handler, so an
        // out-of-range type behaves like done.
        switch (this.type) {
            case 0:
                FutronicScanActivity.onResetClick(this.activity, view);
                return;
            case 1:
                FutronicScanActivity.onCloseClick(this.activity, view);
                return;
            default:
                FutronicScanActivity.onDoneClick(this.activity, view);
                return;
        }
    }
}
