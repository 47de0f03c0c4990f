package com.alvevex.simswap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.alvevex.simswap.helper.CredentialHelper;

import d.l_2;
import d.o_2;
import d.p_2;
import d.q_2;

/**
 * confirmAlert and both showAlert overloads cast the context to Activity, so they need an
 * Activity; showUnAuthorizeAlert accepts any Context.
 */
public class DialogUtil {

    public static void confirmAlert(Context context, String message, String textOk, String textCancel,
                                    DialogInterface.OnClickListener trueListener, DialogInterface.OnClickListener falseListener) {
        p_2 builder = new p_2(context, R.style.MyAlertDialogStyle);
        l_2 params = (l_2) builder.b;
        params.f = message;
        params.k = false;
        params.g = textOk;
        params.h = trueListener;
        params.i = textCancel;
        params.j = falseListener;
        Dialog alertDialog = builder.g();

        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    public static void showAlert(Context context, String message) {
        q_2 alertDialog = new p_2(context).g();
        // The message is set on controller.f and also on the message view if that view already
        // exists, so the text appears either way.
        o_2 controller = alertDialog.c;
        controller.f = message;
        TextView messageView = controller.y;
        if (messageView != null) {
            messageView.setText(message);
        }
        controller.c(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // For a finishing activity the dialog is built but never shown.
        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

    public static void showUnAuthorizeAlert(final Context context, String message,
                                            final DialogInterface.OnClickListener onClickListener) {
        q_2 alertDialog = new p_2(context).g();
        o_2 controller = alertDialog.c;
        controller.f = message;
        TextView messageView = controller.y;
        if (messageView != null) {
            messageView.setText(message);
        }
        controller.c(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clear user data
                        CredentialHelper.setToken(context, null);
                        CredentialHelper.setUserID(context, null);
                        dialog.dismiss();

                        // Token and user ID are already cleared when the caller's listener runs,
                        // and it receives the same dialog and button.
                        if (onClickListener != null) {
                            onClickListener.onClick(dialog, which);
                        }
                    }
                });

        // Unlike the other helpers, this one shows without an isFinishing check.
        alertDialog.show();
    }

    public static void showAlert(Context context, String title, String message,
                                 DialogInterface.OnClickListener onClickListener) {
        q_2 alertDialog = new p_2(context).g();
        alertDialog.setTitle(title);
        o_2 controller = alertDialog.c;
        controller.f = message;
        TextView messageView = controller.y;
        if (messageView != null) {
            messageView.setText(message);
        }
        controller.c(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.ok),
                onClickListener);

        if (!((Activity) context).isFinishing()) {
            alertDialog.show();
        }
    }

}
