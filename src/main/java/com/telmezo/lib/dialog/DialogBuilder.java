/*
 * Static helpers that build an Android AlertDialog and show it at once. The confirmation overloads
 * resolve string resources step by step down to the six-argument form, which wires the yes, no and
 * cancel actions to a ConfirmationDialogListener. information shows a single dismissing button,
 * and optionSelection shows a tappable list. The confirmation and information dialogs are wrapped
 * in the device default dialog theme.
 */
package com.telmezo.lib.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

public abstract class DialogBuilder
{
    /**
     * Resolves both title and message from resources, then hands them to the string-based
     * overload.
     */
    public static void confirmation(
        Context context,
        int titleRes,
        int messageRes,
        ConfirmationDialogListener listener
    ) {
        Resources resources = context.getResources();
        String title = resources.getString(titleRes);
        String message = resources.getString(messageRes);

        confirmation(context, title, message, listener);
    }

    public static void confirmation(
        Context context,
        int titleRes,
        String message,
        ConfirmationDialogListener listener
    ) {
        Resources resources = context.getResources();
        String title = resources.getString(titleRes);

        confirmation(context, title, message, listener);
    }

    public static void confirmation(
        Context context,
        String title,
        String message,
        ConfirmationDialogListener listener
    ) {
        // Default button labels come from the platform's own yes and no strings.
        Resources resources = context.getResources();
        String yesTxt = resources.getString(android.R.string.yes);
        String noTxt = resources.getString(android.R.string.no);

        confirmation(context, title, message, yesTxt, noTxt, listener);
    }

    /**
     * Each button and the cancel path map to one listener method. Backing out of the dialog or
     * touching outside it reaches onCancel, which does nothing unless overridden.
     */
    public static void confirmation(
        Context context,
        String title,
        String message,
        String yesTxt,
        String noTxt,
        ConfirmationDialogListener listener
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
            new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Dialog)
        );
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(yesTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onYes();
            }
        });

        builder.setNegativeButton(noTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.onNo();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void information(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
            new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Dialog)
        );
        builder.setTitle(title);
        builder.setMessage(message);

        // The only button uses the platform yes label with a null listener, so pressing it just
        // closes the dialog.
        builder.setPositiveButton(context.getResources().getString(android.R.string.yes), null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * onSelected gets the index into options of the one picked. Cancelling the dialog calls nothing. Unlike the other
     * builders, this uses the caller's theme.
     */
    public static void optionSelection(Context context, String title, String[] options, IOptionSelection onSelected) {
        new AlertDialog.Builder(context)
            .setTitle(title)
            .setCancelable(true)
            .setItems(options, (dialog, which) -> onSelected.onSelected(which))
            .create()
            .show();
    }

    /**
     * Only onYes must be implemented; onNo and onCancel do nothing by default.
     */
    public static abstract class ConfirmationDialogListener
    {
        public void onCancel() { };
        public abstract void onYes();
        public void onNo() {}
    }

    public interface IOptionSelection
    {
        void onSelected(int index);
    }
}
