/*
 * Handles the choice dialog for one favorite. The positive button opens its URL, the negative
 * button removes it from the store and refreshes the list, and any other button does nothing.
 */
package com.PelriRex.FlashPlugins;

import android.content.DialogInterface;

import com.PelriRex.FlashPlugins.util.FavoritesStore;
import com.PelriRex.FlashPlugins.util.ToastHelper;

class FavoriteDialogListener implements DialogInterface.OnClickListener
{
  final FavsActivity	activity; final Favorite favorite;

  FavoriteDialogListener(FavsActivity activity, Favorite favorite) {
    this.activity = activity;
    this.favorite = favorite;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      // go
      activity.openUrl(favorite.url);
    } else if(which == DialogInterface.BUTTON_NEGATIVE) {
      // remove
      boolean ok = FavoritesStore.removeFavorite(activity, favorite);
      // The list is reloaded only after a successful removal; a failure leaves it as it is and
      // shows an error toast.
      if (ok) {
        ToastHelper.showToast(activity, R.string.delete_ok);
        activity.reloadFavorites();
      } else {
        ToastHelper.showToast(activity, R.string.delete_error);
      }
    }
  }
}
