/*
 * Implements IVideoPlayer over the device camera, so a player view can show a live preview where a
 * video would play. acquireCamera opens the camera lazily on the first setDisplay,
 * setSurfaceTexture, setOrientation or start, and pause, stop and release all close it. start
 * reattaches the last SurfaceHolder or SurfaceTexture when it reopens the camera. Static fields
 * hold the chosen camera facing, a cached preview size and the one player that owns the camera,
 * and setCameraType must be called before any camera can open. Buffering and prepared callbacks
 * are posted through a Handler as soon as their listeners are set.
 */
package com.mimeren.player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CameraPlayer implements IVideoPlayer, Camera.ErrorCallback {
    /**
     * While mCameraType has this value, openOneCamera opens nothing. releaseInternal resets the
     * type to it, so setCameraType must be called again after every release before a camera can be
     * reopened.
     */
    public static final int CAMERA_TYPE_INVALID = -1;
    /**
     * Message codes handled by mHandler to imitate the callbacks a media player would send.
     */
    private static final int SIMULATE_BUFFER_STARTED = 0;
    private static final int SIMULATE_BUFFER_ENDED = 1;
    private static final int SIMULATE_PREPARED = 2;

    private Camera mCamera;
    /**
     * Static despite its prefix and compared with CameraInfo.facing, so it holds one facing
     * constant shared by all players.
     */
    private static int mCameraType = CAMERA_TYPE_INVALID;
    private SurfaceHolder mDisplay;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Preview size cached across instances, and cleared when the owning player releases its
     * camera.
     */
    private static Camera.Size sCameraSize;
    IVideoPlayer.OnInfoListener mInfoListener;
    IVideoPlayer.OnPreparedListener mPreparedListener;

    private int mPlayerType;
    private IVideoPlayer.OnErrorListener mErrorListener;
    private boolean mIsPlaying;
    private Context mContext;
    private int mOrientation;
    /**
     * The player currently owning the camera, or null. While it is set, isCameraAvailable returns
     * false and no other player's acquireCamera opens a camera.
     */
    private static CameraPlayer sCameraPlayerInstance;

    private Handler mHandler;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the simulated
     * callbacks run there and that thread must have a looper. mOrientation starts at 90, the
     * portrait value, until a rotation is applied.
     */
    @SuppressLint("HandlerLeak")
    private CameraPlayer(Context context) {
        mPlayerType = 1;
        mIsPlaying = false;
        mOrientation = 90;
        mContext = context;
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SIMULATE_BUFFER_STARTED:
                        // 701: buffering start
                        mInfoListener.onInfo(CameraPlayer.this, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                        break;
                    case SIMULATE_BUFFER_ENDED:
                        // 702: buffering end
                        mInfoListener.onInfo(CameraPlayer.this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                        break;
                    case SIMULATE_PREPARED:
                        mPreparedListener.onPrepared(CameraPlayer.this);
                        break;
                }
            }
        };
    }

    /**
     * Opens a camera only when neither this player nor any other player holds one; otherwise it
     * returns whatever this player already has, which is null for a second player. A
     * RuntimeException while opening is printed, and the current field value is returned.
     */
    private Camera acquireCamera() {
        try {
            if (mCamera == null && sCameraPlayerInstance == null) {
                mCamera = openOneCamera();
                if (sCameraSize == null) {
                    sCameraSize = mCamera.getParameters().getPreviewSize();
                }
                setCameraPlayerInstance(this);
                mCamera.setErrorCallback(this);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return mCamera;
    }

    /**
     * Maps display rotation to camera display orientation. For example, ROTATION_90 gives 0 and
     * ROTATION_180 gives -90, which the camera takes as 270. An unknown value gives -1.
     */
    private static int convertRotationToOrientation(int rotation) {
        int orientation;
        switch (rotation) {
            case Surface.ROTATION_0:
                orientation = 90;
                break;
            case Surface.ROTATION_90:
                orientation = 0;
                break;
            case Surface.ROTATION_180:
                orientation = -90;
                break;
            case Surface.ROTATION_270:
                orientation = 180;
                break;
            default:
                orientation = -1;
        }
        return orientation;
    }

    /**
     * Releases the player that owns the camera first, so isCameraAvailable can pass. Then it
     * returns a new player, or null when isCameraAvailable still fails, such as on a device with
     * no cameras.
     */
    public static CameraPlayer createInstance(Context context) {
        if (sCameraPlayerInstance != null) {
            sCameraPlayerInstance.release();
        }
        CameraPlayer player = null;
        if (isCameraAvailable()) {
            player = new CameraPlayer(context);
        } else {
            Log.e("CameraPlayer", "Trying to create CameraPlayer while camera is not available.");
        }
        return player;
    }

    /**
     * Returns the longer preview side when the display orientation is 90 or -90, the portrait
     * cases, and the shorter side otherwise. A 1280x720 preview gives 1280 at ROTATION_0 and 720
     * at ROTATION_90; 0 is returned when no size can be read.
     */
    public static int getDefaultCameraHeight(Context context) {
        int res;
        final Camera.Size size = getDefaultCameraSize();
        if (size == null) {
            res = 0;
        } else {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int rotation = convertRotationToOrientation(wm.getDefaultDisplay().getRotation());
            int width = size.width;
            int height = size.height;
            int min = Math.min(width, height);
            int max = Math.max(width, height);
            if (Math.abs(rotation) == 90) {
                res = max;
            } else {
                res = min;
            }
        }
        return res;
    }

    /**
     * When nothing is cached, it briefly opens a camera of the selected facing just to read its
     * preview size, then releases it at once. With no facing selected or no camera opened, it
     * returns null.
     */
    public static Camera.Size getDefaultCameraSize() {
        if (sCameraSize == null) {
            Camera camera = null;
            camera = openOneCamera();
            if (camera != null) {
                sCameraSize = camera.getParameters().getPreviewSize();
                camera.release();
            }
        }
        return sCameraSize;
    }

    /**
     * Mirror of getDefaultCameraHeight, giving the shorter side in the portrait cases. A 1280x720
     * preview gives 720 at ROTATION_0 and 1280 at ROTATION_270, which maps to 180.
     */
    public static int getDefaultCameraWidth(Context context) {
        int res;
        final Camera.Size size = getDefaultCameraSize();
        if (size == null) {
            res = 0;
        } else {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int rotation = convertRotationToOrientation(wm.getDefaultDisplay().getRotation());
            int width = size.width;
            int height = size.height;
            int min = Math.min(width, height);
            int max = Math.max(width, height);
            if (Math.abs(rotation) == 90) {
                res = min;
            } else {
                res = max;
            }
        }
        return res;
    }

    public static boolean isCameraAvailable() {
        return sCameraPlayerInstance == null && Camera.getNumberOfCameras() > 0;
    }

    /**
     * Opens the first camera whose facing matches mCameraType. A RuntimeException from Camera.open
     * ends the whole search, so no later camera is tried and null is returned.
     */
    public static Camera openOneCamera() {
        Camera camera = null;
        try {
            if (mCameraType == CAMERA_TYPE_INVALID) {
                return camera;
            }
            final int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == mCameraType) {
                    camera = Camera.open(i);
                    if (camera != null) {
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return camera;
    }

    /**
     * Acts only when this player holds a camera. The preview is stopped before the camera is
     * released. The static size, facing and owner are then reset, so a camera can be opened again,
     * by this or another player, after a new setCameraType.
     */
    private void releaseInternal() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mIsPlaying = false;
            sCameraSize = null;
            mCameraType = CAMERA_TYPE_INVALID;
            setCameraPlayerInstance(null);
        }
    }

    private void setCameraPlayerInstance(CameraPlayer player) {
        synchronized (this) {
            sCameraPlayerInstance = player;
        }
    }

    public static void setCameraType(int cameraType) {
        mCameraType = cameraType;
    }

    @Override
    public int getCurrentPosition() {
        return 0; // Not supported in CameraPlayer
    }

    @Override
    public int getDuration() {
        return 1; // Not supported in CameraPlayer
    }

    @Override
    public int getPlayerType() {
        return mPlayerType;
    }

    /**
     * Uses the orientation last applied by setOrientation or setSurfaceTexture. With the default
     * 90, a 640x480 preview reports height 640 here and width 480 in getVideoWidth. Each call
     * reads the camera parameters again.
     */
    @Override
    public int getVideoHeight() {
        int res = 0;
        if (mCamera == null) {
            return res;
        } else {
            final Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            if (size != null) {
                if (Math.abs(mOrientation) == 90) {
                    res = Math.max(size.width, size.height);
                } else {
                    res = Math.min(size.width, size.height);
                }
            }
            return res;
        }
    }

    @Override
    public int getVideoWidth() {
        int res = 0;
        if (mCamera == null) {
            return res;
        } else {
            final Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            if (size != null) {
                if (Math.abs(mOrientation) == 90) {
                    res = Math.min(size.width, size.height);
                } else {
                    res = Math.max(size.width, size.height);
                }
            }
            return res;
        }
    }

    @Override
    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Forwards the camera error code as the what value, with extra always 0.
     */
    @Override
    public void onError(int error, Camera camera) {
        if (mErrorListener != null) {
            mErrorListener.onError(this, error, 0);
        }
    }

    /**
     * Pausing fully releases the camera and clears the selected facing, so a later start can
     * reopen it only after setCameraType.
     */
    @Override
    public void pause() {
        releaseInternal();
    }

    @Override
    public void prepareAsync() {
        // Nothing to prepare; onPrepared is simulated when the listener is set.
    }

    @Override
    public void release() {
        releaseInternal();
    }

    @Override
    public void reset() {
        // Nothing to reset for CameraPlayer.
    }

    @Override
    public void seekTo(int pos) {
        // There's nothing to do with this method for CameraPlayer.
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map headers) {
        // There's no external source for CameraPlayer
    }

    /**
     * The holder is remembered only after it was applied, so start can reattach it after a
     * release. When no camera can be acquired, the holder is ignored.
     */
    @Override
    public void setDisplay(SurfaceHolder display) {
        try {
            Camera camera = acquireCamera();
            if (camera != null) {
                camera.setPreviewDisplay(display);
                mDisplay = display;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLooping(boolean looping) {
        // There's nothing to do with this method for CameraPlayer.
    }

    @Override
    public void setOnBufferingUpdateListener(IVideoPlayer.OnBufferingUpdateListener listener) {}

    @Override
    public void setOnCompletionListener(IVideoPlayer.OnCompletionListener listener) {}

    @Override
    public void setOnErrorListener(IVideoPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(IVideoPlayer.OnInfoListener listener) {
        mInfoListener = listener;
        // The start and end messages are queued in that order, so the listener sees one short
        // buffering cycle right after it is set.
        mHandler.obtainMessage(SIMULATE_BUFFER_STARTED).sendToTarget();
        mHandler.obtainMessage(SIMULATE_BUFFER_ENDED).sendToTarget();
    }

    @Override
    public void setOnPreparedListener(IVideoPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
        // Because prepared is posted here, callers get onPrepared without prepareAsync doing any
        // work.
        mHandler.obtainMessage(SIMULATE_PREPARED).sendToTarget();
    }

    @Override
    public void setOnSeekCompleteListener(IVideoPlayer.OnSeekCompleteListener listener) {}

    @Override
    public void setOnTrackListener(IVideoPlayer.onTrackListener listener) {}

    @Override
    public void setOnVideoSizeChangedListener(IVideoPlayer.OnVideoSizeChangedListener listener) {}

    /**
     * Takes a Surface rotation constant, not degrees. Adding 360 before the modulo maps the -90 of
     * ROTATION_180 to 270, while the signed value is kept in mOrientation for the size getters.
     */
    @Override
    public void setOrientation(int orientation) {
        Camera camera = acquireCamera();
        if (camera != null) {
            int displayOrientation = convertRotationToOrientation(orientation);
            camera.setDisplayOrientation((displayOrientation + 360) % 360);
            mOrientation = displayOrientation;
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {}

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setSurfaceTexture(SurfaceTexture surface) {
        try {
            Camera camera = acquireCamera();
            if (camera != null) {
                final WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                // Here the orientation comes from the current display rotation, not from a
                // setOrientation argument.
                int rotation = convertRotationToOrientation(wm.getDefaultDisplay().getRotation());
                camera.setDisplayOrientation((rotation + 360) % 360);
                mOrientation = rotation;
                // setPreviewTexture exists only from API level 11, hence the runtime check on top
                // of the annotation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    camera.setPreviewTexture(surface);
                }
                camera.getParameters().setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                camera.setParameters(camera.getParameters());
                mSurfaceTexture = surface;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setWakeMode(Context context, int mode) {}

    @Override
    public void start() {
        if (!mIsPlaying) {
            // A released camera has to be reattached to its preview target.
            boolean shouldSetDisplay = mCamera == null;
            // shouldSetDisplay has to be captured before this call, because acquiring fills
            // mCamera.
            Camera camera = acquireCamera();
            if (camera != null) {
                if (shouldSetDisplay) {
                    // A remembered SurfaceHolder takes precedence over a SurfaceTexture when both
                    // were set.
                    if (mDisplay != null) {
                        setDisplay(mDisplay);
                    } else if (mSurfaceTexture != null) {
                        setSurfaceTexture(mSurfaceTexture);
                    }
                }
                // mIsPlaying is set only when a camera was acquired, so a start that failed can be
                // retried.
                camera.startPreview();
                mIsPlaying = true;
            }
        }
    }

    /**
     * Stopping releases the camera, just as pause and release do.
     */
    @Override
    public void stop() {
        releaseInternal();
    }
}
