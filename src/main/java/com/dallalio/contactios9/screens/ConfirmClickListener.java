/*
 * Handles the rating dialog's confirm button. It opens the store page through
 * HomeCallerActivity.openMarket, stores check=1 through the given editor so onBackPressed stops
 * prompting, and dismisses the dialog, but leaves the activity open.
 */
package com.dallalio.contactios9.screens;

import android.content.SharedPreferences;

import cn.pedant.SweetAlert.SweetAlertDialog;

class ConfirmClickListener implements SweetAlertDialog.OnSweetClickListener
{
    final HomeCallerActivity activity;
    final SharedPreferences.Editor editor;
    final SweetAlertDialog dialog;

    ConfirmClickListener(HomeCallerActivity activity, SharedPreferences.Editor editor, SweetAlertDialog dialog) {
        this.activity = activity;
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        this.activity.openMarket();
        this.editor.putInt("check", 1);
        // commit writes synchronously, so the flag is stored before the dialog closes.
        this.editor.commit();
        this.dialog.dismiss();
    }
}
