/*
 * No button handler for a JavaScript confirm dialog; cancelling the result makes the page's
 * confirm call report false.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;

import dolphin.webkit.JsResult;

class JsConfirmCancelListener implements DialogInterface.OnClickListener
{
  final FlashChromeClient owner; final JsResult result;

  JsConfirmCancelListener(FlashChromeClient owner, JsResult result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      result.cancel();
  }
}
