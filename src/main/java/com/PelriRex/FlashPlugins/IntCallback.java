/*
 * Callback pair that reports a key code when it is pressed and when it is released.
 */
package com.PelriRex.FlashPlugins;

interface IntCallback
{
  void pressKey(int keyCode);
  void releaseKey(int keyCode);
}
