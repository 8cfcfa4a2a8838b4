/*
 * Adapter that shows favorites as two-line rows of title and URL. It inflates a row only when no
 * recycled view is offered and caches the row's text views in tags keyed by their own ids.
 */
package com.PelriRex.FlashPlugins;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class FavoriteAdapter extends ArrayAdapter
{
  final FavsActivity	activity; private LayoutInflater inflater;

  public FavoriteAdapter(FavsActivity activity, Context context) {
    super(context, 0);
    this.activity = activity;
    inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView titleView;
    TextView urlView;
    if (convertView == null) {
      // attachToRoot is false because the list adds the returned row to the parent itself.
      convertView = inflater.inflate(R.layout.fav_item, parent, false);
      titleView = (TextView) convertView.findViewById(R.id.fav_title);
      urlView = (TextView) convertView.findViewById(R.id.fav_url);
      // Tags keyed by view id let a recycled row skip the findViewById lookups.
      convertView.setTag(R.id.fav_title, titleView);
      convertView.setTag(R.id.fav_url, urlView);
    } else {
      titleView = (TextView) convertView.getTag(R.id.fav_title);
      urlView = (TextView) convertView.getTag(R.id.fav_url);
    }
    // Items are expected to be Favorite objects.
    Favorite fav = (Favorite) getItem(position);
    titleView.setText(fav.title);
    urlView.setText(fav.url);
    return convertView;
  }
}
