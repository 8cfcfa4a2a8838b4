/*
 * No button handler for a JavaScript prompt dialog; cancelling the result makes the page's prompt
 * call return null.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;

import dolphin.webkit.JsPromptResult;

class JsPromptCancelListener implements DialogInterface.OnClickListener
{
  final FlashChromeClient owner; final JsPromptResult result;

  JsPromptCancelListener(FlashChromeClient owner, JsPromptResult result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      result.cancel();
  }
}
