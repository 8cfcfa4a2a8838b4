/*
 * Presents the activities that can handle an intent as a grid in a full-width, focusable popup.
 * Tapping a cell first reports its ResolveInfo to the listener. Then, if the set-as-default box is
 * checked, it saves the cell's package and class name under the keys AppSelectHelper reads to skip
 * this window next time, and finally dismisses. The cancel text and the cover view dismiss the
 * window without any callback.
 */
package com.mimeren.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class AppSelectWindow extends PopupWindow implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private View mRootView;

    Context mContext;
    /**
     * Expected to hold ResolveInfo objects. The constructor swaps null for an empty list, so the
     * adapter never sees null.
     */
    List mActivityInfos;
    private AppSelectWindow.OnAppSelectedListener mAppSelectedListener;

    private AppSelectWindow.AppGridAdapter mAppGridAdapter;

    private CheckBox mSetAsDefaultCheckBox;

    public interface OnAppSelectedListener {
        public void onAppSelected(ResolveInfo info);
    }

    /**
     * Reads the enclosing window's list directly, so a cell's position indexes straight into
     * mActivityInfos and also serves as its id.
     */
    private class AppGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mActivityInfos.size();
        }

        @Override
        public ResolveInfo getItem(int position) {
            return (ResolveInfo) mActivityInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private final View createView(ViewGroup parent) {
            return LayoutInflater.from(mContext).inflate(R.layout.app_item_view, parent, false);
        }

        private final void bindView(View view, ResolveInfo info) {
            TextView title = (TextView) view.findViewById(R.id.title);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            PackageManager pm = mContext.getPackageManager();
            title.setText(info.loadLabel(pm));
            icon.setImageDrawable(info.loadIcon(pm));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled views are reused, but the label and icon are loaded from the package
            // manager and rebound on every call.
            View v = convertView;
            if (v == null) {
                v = createView(parent);
            }
            bindView(v, getItem(position));
            return v;
        }
    }
    ;

    AppSelectWindow(Context context, List activityInfos, AppSelectWindow.OnAppSelectedListener listener) {
        super(context);
        mContext = context;
        if (activityInfos != null) {
            mActivityInfos = activityInfos;
        } else {
            // An empty list gives a grid with no cells instead of a null dereference in getCount.
            mActivityInfos = Collections.emptyList();
        }
        mAppSelectedListener = listener;
        initView();
    }

    private void initView() {
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.app_select_view, null);
        mAppGridAdapter = new AppGridAdapter();
        mSetAsDefaultCheckBox = (CheckBox) mRootView.findViewById(R.id.select_app_default);
        mSetAsDefaultCheckBox.setButtonDrawable(R.drawable.bg_checkbox);
        GridView gridView = (GridView) mRootView.findViewById(R.id.app_grid);
        TextView cancel = (TextView) mRootView.findViewById(R.id.cancel_select);
        TextView title = (TextView) mRootView.findViewById(R.id.select_title);
        View cover = mRootView.findViewById(R.id.app_select_cover);
        gridView.setAdapter(mAppGridAdapter);
        gridView.setOnItemClickListener(this);
        cancel.setOnClickListener(this);
        cover.setOnClickListener(this);
        // The font is loaded from the app assets each time a window is built, and it is applied
        // only to the cancel and title texts.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light.ttf");
        cancel.setTypeface(typeface);
        title.setTypeface(typeface);
        setContentView(mRootView);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.black)));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key input, such as back to close it.
        setFocusable(true);
    }

    /**
     * Registered only for the cancel text and the cover view; neither path calls the selection
     * listener.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ResolveInfo info = mAppGridAdapter.getItem(position);
        if (mAppSelectedListener != null) {
            mAppSelectedListener.onAppSelected(info);
        }
        // The listener has already run by this point, so a saved default only affects later
        // launches. The stored activityInfo.name becomes the class name that launchDefaultApp sets
        // on the intent.
        if (mSetAsDefaultCheckBox.isChecked()) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(AppSelectHelper.KEY_DEFAULT_PLAYER_PACKAGE,
                    info.activityInfo.packageName);
            editor.putString(AppSelectHelper.KEY_DEFAULT_PLAYER_ACTIVITY, info.activityInfo.name);
            // apply writes the preferences asynchronously, so the window can be dismissed at once.
            editor.apply();
        }
        dismiss();
    }
}
