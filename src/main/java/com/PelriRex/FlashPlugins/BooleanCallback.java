/*
 * One-method callback that hands a single boolean flag back to its caller.
 */
package com.PelriRex.FlashPlugins;

interface BooleanCallback
{
  void accept(boolean isPad);
}
