/*
 * Handles the rating dialog's cancel button by closing HomeCallerActivity and the dialog. Nothing
 * is saved, so the prompt shows again on a later back press.
 */
package com.dallalio.contactios9.screens;

import cn.pedant.SweetAlert.SweetAlertDialog;

class CancelClickListener implements SweetAlertDialog.OnSweetClickListener
{
    final HomeCallerActivity activity;
    final SweetAlertDialog dialog;

    CancelClickListener(HomeCallerActivity activity, SweetAlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        this.activity.finish();
        this.dialog.dismiss();
    }
}
