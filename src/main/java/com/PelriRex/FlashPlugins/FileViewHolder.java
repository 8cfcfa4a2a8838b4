/*
 * Keeps one list row's icon, name and size views so the adapter can rebind them without searching
 * the row again.
 */
package com.PelriRex.FlashPlugins;

import android.widget.ImageView;
import android.widget.TextView;

class FileViewHolder
{
  ImageView icon; TextView nameView, sizeView; final FileListAdapter adapter;
  public	FileViewHolder(FileListAdapter adapter, ImageView icon, TextView nameView, TextView sizeView)
  {
    this.adapter = adapter;
    this.icon = icon;
    this.nameView = nameView;
    this.sizeView = sizeView;
  }
  
}
