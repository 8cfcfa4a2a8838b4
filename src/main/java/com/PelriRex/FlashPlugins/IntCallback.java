package com.PelriRex.FlashPlugins;

interface IntCallback
{
  void applyFirst(int other);
  void applySecond(int other);
}
