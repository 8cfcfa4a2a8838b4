/*
 * List adapter that shows each item, an Integer color, as a blank row filled with that color.
 */
package com.PelriRex.FlashPlugins;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class ColorAdapter extends ArrayAdapter
{
  final FlashBrowserActivity	activity;

  ColorAdapter(FlashBrowserActivity activity,Context context, int resource) {
    super(context, resource);
    this.activity = activity;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView view = (TextView) super.getView(position, convertView, parent);
    // Cleared because the base adapter writes the item's toString, which would be the color's
    // integer value.
    view.setText("");
    // Items must be Integer; anything else fails this cast.
    int color = (Integer) getItem(position);
    view.setBackgroundColor(color);
    return view;
  }
}
