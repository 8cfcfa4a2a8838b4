/*
 * Click handler for the list of detected flash URLs. Local entries only get a toast, while remote
 * URLs open the choice dialog.
 */
package com.PelriRex.FlashPlugins;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class FlashListItemClickListener implements AdapterView.OnItemClickListener
{
    final FlashBrowserActivity	activity;

    FlashListItemClickListener(FlashBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        String url = (String) activity.flashListAdapter.getItem(position);
        if (url.startsWith("file://") || url.startsWith("/")) {
            Toast.makeText(activity.activity, R.string.not_working_for_local_file,
                Toast.LENGTH_SHORT).show();
        } else {
            activity.showFlashChoiceDialog(url);
        }
    }
}
