/*
 * Routes a dialog button press to a static handler on LoginActivity or RegistrationActivity,
 * chosen by the integer given at construction.
 */
package com.alvevex.simswap;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    // selects which dialog handler runs
    public final int type;
    public final BaseActivity activity;

    public DialogClickListener(BaseActivity baseActivity, int type) {
        this.type = type;
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The stored activity is cast to the matching subclass. Type 0 needs a LoginActivity and
        // any other type needs a RegistrationActivity, or the cast throws ClassCastException.
        switch (this.type) {
            case 0:
                LoginActivity.handlePlayStoreClick((LoginActivity) this.activity, dialogInterface, which);
                return;
            default:
                RegistrationActivity.onChangeConfirmed((RegistrationActivity) this.activity, dialogInterface, which);
                return;
        }
    }
}
