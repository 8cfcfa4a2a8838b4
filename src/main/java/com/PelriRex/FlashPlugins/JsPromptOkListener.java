/*
 * Yes button handler for a JavaScript prompt dialog that returns the typed text to the page.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import dolphin.webkit.JsPromptResult;

class JsPromptOkListener implements DialogInterface.OnClickListener
{
  final FlashChromeClient owner; final EditText input;
    final String defaultValue; final JsPromptResult result;

  JsPromptOkListener(FlashChromeClient owner,EditText input, String defaultValue, JsPromptResult result) {
    this.owner = owner;
    this.input = input;
    this.defaultValue = defaultValue;
    this.result = result;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {

      String text = input.getText().toString();
      // An empty field falls back to the default value, which the dialog showed only as a hint. If
      // both are empty, that default value, which may be null, is returned.
      String value = (TextUtils.isEmpty(text)) ? defaultValue : text;
      result.confirm(value);
  }
}
