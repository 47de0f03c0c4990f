/*
 * Static builders for AlertDialogs: a two-button confirmation, plain and titled OK alerts, and a
 * session-expiry alert. The session-expiry alert clears the stored token and user ID before
 * forwarding the click to the caller's listener. All the others cast the context to Activity to
 * check isFinishing, so those callers must pass an Activity.
 */
package com.alvevex.simswap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alvevex.simswap.helper.CredentialHelper;

import androidx.appcompat.app.AlertDialog;

public class DialogUtil {

    public static void confirmAlert(Context context, String message, String textOk, String textCancel,
                                    DialogInterface.OnClickListener trueListener, DialogInterface.OnClickListener falseListener) {
        // Uses MyAlertDialogStyle and is non-cancelable, so the user must pick one of the two
        // buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyAlertDialogStyle);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(textOk, trueListener);
        builder.setNegativeButton(textCancel, falseListener);
        Dialog alertDialog = builder.create();

        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    public static void showAlert(Context context, String message) {
        // Uses the default theme here, unlike confirmAlert; the neutral button only dismisses.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    public static void showUnAuthorizeAlert(final Context context, String message,
                                            final DialogInterface.OnClickListener onClickListener) {
        // There is no cast or isFinishing check here, so any Context works but the dialog is shown
        // unconditionally.
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setMessage(message);
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear user data
                        CredentialHelper.setToken(context, null);
                        CredentialHelper.setUserID(context, null);
                        dialog.dismiss();

                        if (onClickListener != null) {
                            onClickListener.onClick(dialog, which);
                        }
                    }
                });

        alertDialog.show();
    }

    public static void showAlert(Context context, String title, String message,
                                 DialogInterface.OnClickListener onClickListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        // The caller's listener handles the click; an AlertDialog button also dismisses the dialog
        // by itself.
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok),
                onClickListener);

        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

}
