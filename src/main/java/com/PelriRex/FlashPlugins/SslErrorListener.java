/*
 * Resolves a certificate error dialog. The positive button records acceptance on the activity and
 * continues loading, while any other button cancels the load.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;

import dolphin.webkit.SslErrorHandler;

class SslErrorListener implements DialogInterface.OnClickListener
{
    final FlashWebViewClient owner; final SslErrorHandler handler;

    SslErrorListener(FlashWebViewClient owner, SslErrorHandler handler) {
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.activity.sslErrorAccepted = true;
            handler.proceed();
        } else {
            handler.cancel();
        }
    }
}
