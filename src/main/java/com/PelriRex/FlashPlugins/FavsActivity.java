/*
 * Screen listing saved favorites: it wires a list view to an adapter, fills the adapter from the
 * favorites store, and on a tap shows a dialog whose open and delete buttons go to a separate
 * listener object given this activity and the tapped favorite.
 */
package com.PelriRex.FlashPlugins;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.PelriRex.FlashPlugins.util.FavoritesStore;

import java.util.TreeSet;

/**
 * 我的收藏
 */
public class FavsActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private FavoriteAdapter adapter;
    /**
     * A TreeSet keeps each favorite once and in Favorite's own ordering, so the adapter is filled
     * in sorted order.
     */
    private TreeSet<Favorite> favorites;

    final void reloadFavorites() {
        // Both collections are emptied before loading, so calling this again does not add the same
        // entries twice.
        favorites.clear();
        adapter.clear();
        FavoritesStore.loadFavorites(this, favorites);
        for (Favorite fav : favorites) {
            adapter.add(fav);
        }
    }

    final void openUrl(String url) {
        // Only http and https URLs are opened in the browser screen; any other text, or a parse
        // failure, falls through to the invalid-URL dialog.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent i = new Intent(this, FlashBrowserActivity.class);
            try {
                Uri uri = Uri.parse(url);
                i.setData(uri);
                startActivity(i);
                // Returning here skips the error dialog below.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        new AlertDialog.Builder(this).setMessage(getString(R.string.input_valid_url))
                .setPositiveButton(getString(R.string.ok), null).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favs);

        favorites = new TreeSet<Favorite>();
        adapter = new FavoriteAdapter(this, this);
        ListView list = (ListView) findViewById(R.id.fav_list);
        // The ListView shows this empty view by itself whenever the adapter has no items.
        list.setEmptyView(findViewById(R.id.fav_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        reloadFavorites();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Favorite fav = (Favorite) adapter.getItem(position);
        // The same listener object receives both the open and the delete button clicks, together
        // with the tapped favorite.
        FavoriteDialogListener listener = new FavoriteDialogListener(this, fav);
        new AlertDialog.Builder(this).setMessage(R.string.what_do_you_want_to_do)
                .setPositiveButton(R.string.open_fav, listener).setNegativeButton(R.string.delete_fav, listener).show();
    }
}
