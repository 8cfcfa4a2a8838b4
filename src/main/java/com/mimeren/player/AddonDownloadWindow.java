/*
 * Shows a centered prompt popup over an activity, and a separate small bubble popup dropped below
 * an anchor view. The prompt's positive button opens a stored URL with an ACTION_VIEW intent, and
 * its negative button only closes it. Both popups are kept in static fields, so the class holds at
 * most one prompt and one bubble at a time. showPrompt reuses or rebuilds the prompt for the given
 * activity, shows it, and then stores the URL and tracking listener that onClick later reads. When
 * a listener is set, each show and each button press is reported to it under one category and
 * action, with a distinct label.
 */
package com.mimeren.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class AddonDownloadWindow extends PopupWindow implements View.OnClickListener {
    private static final String TAG = "AddonDownloadWindow";

    /**
     * Shared by every prompt. showPrompt writes it only after the popup is on screen, and it is
     * read when the positive button is pressed.
     */
    private static String sDownloaderUrl = null;

    private LinearLayout mRootView;
    private ImageView mIconView;
    private TextView mTitleView;
    private TextView mContentView;
    private Button mNegativeButton;
    private Button mPositiveButton;

    private Activity mContext;

    /**
     * Replaced on each successful showPrompt call; while it is null, no tracking events are sent.
     */
    private VideoPlayerView.onTrackListener mTrackListener;
    private static final String TRACK_CATEGORY_VIDEO_DOWNLOADER = "video_downloader";
    private static final String TRACK_ACTION_SHOWN_IN_PLAYER = "show_in_player";
    private static final String TRACK_LABEL_SHOW_UP = "show_up";
    private static final String TRACK_LABEL_DOWNLOAD = "download";
    private static final String TRACK_LABEL_CANCEL = "cancel";

    /**
     * The single prompt, bound to the activity it was built with; ensureInstance replaces it when
     * a different activity asks.
     */
    private static AddonDownloadWindow sInstance;
    /**
     * Built on the first showBubble call and kept until dismissBubble, so later calls reuse the
     * same popup.
     */
    private static PopupWindow sBubble;

    AddonDownloadWindow(Activity context) {
        super(context);
        mContext = context;
        initView();
    }

    public static void dismissBubble() {
        if (sBubble != null) {
            sBubble.dismiss();
            sBubble = null;
        }
    }

    /**
     * Clearing the reference makes the next showPrompt build a new window instead of reshowing
     * this one.
     */
    public static void dismissPrompt() {
        if (sInstance != null) {
            sInstance.dismiss();
            sInstance = null;
        }
    }

    /**
     * Keeps the existing prompt only when it was built for the same activity object. Otherwise the
     * old one is dismissed first, so it does not stay attached to the other activity's window.
     */
    private static void ensureInstance(Activity activity) {
        if (sInstance == null || sInstance.mContext != activity) {
            if (sInstance != null) {
                sInstance.dismiss();
            }
            sInstance = new AddonDownloadWindow(activity);
        }
    }

    private void initView() {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        final View root = inflater.inflate(R.layout.download_addone_window, null);
        mRootView = (LinearLayout) root.findViewById(R.id.container);
        mIconView = (ImageView) root.findViewById(R.id.iv_prompt_icon);
        mTitleView = (TextView) root.findViewById(R.id.tv_title);
        mContentView = (TextView) root.findViewById(R.id.tv_content);
        mNegativeButton = (Button) root.findViewById(R.id.btn_prompt_cancel);
        mNegativeButton.setOnClickListener(this);
        mPositiveButton = (Button) root.findViewById(R.id.btn_prompt_ok);
        mPositiveButton.setOnClickListener(this);

        setContentView(root);
        setBackgroundDrawable(null);
        // Width is 305 density-independent pixels converted to pixels, with 0.5 added so the int
        // cast rounds to nearest; at density 1.5 that is 457.5 + 0.5 = 458.
        setWidth((int) (305 * mContext.getResources().getDisplayMetrics().density + 0.5f));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void linkToMarket() {
        try {
            // If no URL has been stored or nothing can handle the intent, the thrown exception is
            // caught and only logged, and onClick still closes the prompt.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sDownloaderUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "link to google play store failed!");
        }
    }

    private void show() {
        // The activity's content view serves as the parent token. The exception for a missing one
        // is caught by showPrompt, which then returns false.
        final View parent = mContext.getWindow().getDecorView().findViewById(android.R.id.content);
        if (parent == null) {
            throw new RuntimeException("Window decorView is null!");
        }
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * horizontalOffset is computed only on the call that creates the bubble, and stays 0 when the
     * cached bubble is shown again. The method returns true on every path.
     */
    public static boolean showBubble(Activity activity, View anchor) {
        int horizontalOffset = 0;
        if (sBubble == null) {
            final LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View layout = inflater.inflate(R.layout.dpl_popup_bubble, null);
            sBubble = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Converts 69 dp to pixels and subtracts half the anchor width, using integer
            // division. At density 2 with a 100-pixel anchor this is 138 - 50 = 88, so the bubble
            // is shifted 88 pixels left and 10 pixels up from its drop-down position.
            horizontalOffset = (int) (69 * activity.getResources().getDisplayMetrics().density - anchor
                    .getWidth() / 2);
        }
        sBubble.showAsDropDown(anchor, -horizontalOffset, -10);
        return true;
    }

    /**
     * Returns false for a null activity or when showing fails; in both cases the listener and URL
     * from the previous call are left in place.
     */
    public static boolean showPrompt(final Activity activity, final String url,
            final VideoPlayerView.onTrackListener trackListener) {
        if (activity == null) {
            return false;
        }
        ensureInstance(activity);
        try {
            sInstance.show();
        } catch (Exception e) {
            Log.d(TAG, "showPrompt failed " + e.getMessage());
            return false;
        }
        sInstance.mTrackListener = trackListener;
        sDownloaderUrl = url;
        // The show-up event is sent only after the popup has actually been shown.
        if (sInstance.mTrackListener != null) {
            sInstance.mTrackListener.trackEventForce(TRACK_CATEGORY_VIDEO_DOWNLOADER,
                    TRACK_ACTION_SHOWN_IN_PLAYER, TRACK_LABEL_SHOW_UP, 0);
        }
        return true;
    }

    /**
     * Every click on either button ends by dismissing the prompt. sInstance is not cleared, so the
     * same window is reused for the next prompt in this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_prompt_cancel:
                if (mTrackListener != null) {
                    mTrackListener.trackEventForce(TRACK_CATEGORY_VIDEO_DOWNLOADER,
                            TRACK_ACTION_SHOWN_IN_PLAYER, TRACK_LABEL_CANCEL, 0);
                }
                break;
            case R.id.btn_prompt_ok:
                // The URL is opened before the download event is tracked, so a failed open still
                // records the event.
                linkToMarket();
                if (mTrackListener != null) {
                    mTrackListener.trackEventForce(TRACK_CATEGORY_VIDEO_DOWNLOADER,
                            TRACK_ACTION_SHOWN_IN_PLAYER, TRACK_LABEL_DOWNLOAD, 0);
                }
                break;
        }
        dismiss();
    }
}
