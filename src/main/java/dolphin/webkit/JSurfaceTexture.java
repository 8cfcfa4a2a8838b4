/*
 * Wraps an Android SurfaceTexture and its Surface for a native counterpart identified by the int
 * handle mNativeClass. The two-argument constructor creates the texture first, then the Surface
 * from it, and asks native code for a handle when none was given; fromTextureName takes that path
 * with handle 0. Frame callbacks from the texture go to an optional Java listener and, while the
 * handle is nonzero, to native code. Native code also calls updateTexImage, getTimestamp and
 * getTransformMatrix. release clears the handle and frees both objects.
 */
package dolphin.webkit;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import dolphin.webkit.annotation.CalledByJNI;

/**
 * JNI wrapper class for SurfaceTexture.
 */
@CalledByJNI
class JSurfaceTexture  implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "SurfaceTextureClient";

    @CalledByJNI
    private int mNativeClass;

    @CalledByJNI
    private Surface mSurface;

    protected SurfaceTexture mSurfaceTexture;

    private OnFrameAvailableListener mListener;

    public static interface OnFrameAvailableListener {
        void onFrameAvailable(SurfaceTexture surfaceTexture);
    }

    /**
     * Stores only the handle; the texture and Surface stay null until createSurfaceTexture and
     * createSurface are called.
     */
    @CalledByJNI
    protected JSurfaceTexture(int nativeClassWrapper) {
        mNativeClass = nativeClassWrapper;
    }

    /**
     * Creates the SurfaceTexture and its Surface for the given texture name.
     */
    @CalledByJNI
    private JSurfaceTexture(int textureName, int nativeClass) {
        mNativeClass = nativeClass;
        // createSurface wraps mSurfaceTexture, so the texture must exist first; in the reverse
        // order the Surface would stay null.
        createSurfaceTexture(textureName);
        createSurface();
        // create the native counterpart of this class
        if (mNativeClass == 0) {
            mNativeClass = nativeConstruct();
        }
    }

    @CalledByJNI
    private Surface createSurface() {
        // With no texture there is nothing to wrap, so the Surface is cleared and null is
        // returned.
        if (mSurfaceTexture == null) {
            mSurface = null;
            return null;
        }

        // Any earlier Surface is released before it is replaced.
        if (mSurface != null) {
            mSurface.release();
        }

        mSurface = new Surface(mSurfaceTexture);
        return mSurface;
    }

    /**
     * Forwards a new frame to the listener and to the native side.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture st) {

        if(mListener != null) {
            mListener.onFrameAvailable(st);
        }

        if(mNativeClass != 0) {
            nativeOnFrameAvailable();
        }
    }

    @CalledByJNI
    private void createSurfaceTexture(int textureName) {
        // Detaching the listener before releasing the old texture keeps that texture from calling
        // onFrameAvailable on this object.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
        }
        mSurfaceTexture = new SurfaceTexture(textureName);
        mSurfaceTexture.setOnFrameAvailableListener(this);
    }

    public static JSurfaceTexture fromTextureName(int textureName) {
        return new JSurfaceTexture(textureName,0);
    }

    @CalledByJNI
    protected void release() {
        // Does nothing while the handle is 0, so a second call is a no-op; zeroing the handle
        // before nativeDestroy also stops onFrameAvailable from forwarding to native code.
        if (mNativeClass != 0) {
            int nativeClassTemp = mNativeClass;
            mNativeClass = 0;
            nativeDestroy(nativeClassTemp);

            if(mSurface != null){
                mSurface.release();
                mSurface = null;
            }

            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
        }
    }

    public void setOnFrameAvailableListener(OnFrameAvailableListener listener) {
        mListener = listener;
    }

    @CalledByJNI
    private void setDefaultBufferSize(int width, int height) {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setDefaultBufferSize(width, height);
        }
    }

    @CalledByJNI
    private int updateTexImage() {
        // update SurfaceTexture to the latest frame
        if (mSurfaceTexture != null) {
            try {
                // Returns 0 after a successful update and -1 when there is no texture or
                // updateTexImage throws.
                mSurfaceTexture.updateTexImage();
                // must return OK to native side to indicate updateTexImage was successful.
                return 0;
            } catch (Exception e) {
            }
        }
        return -1;
    }

    @CalledByJNI
    private long getTimestamp() {
        // Returns 0 when there is no texture.
        return mSurfaceTexture == null ? 0 : mSurfaceTexture.getTimestamp();
    }

    @CalledByJNI
    private void getTransformMatrix(float[] matrix) {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.getTransformMatrix(matrix);
        }
    }

    Surface getSurface() {
        return mSurface;
    }

    int getNativeClass() {
        return mNativeClass;
    }

    /**
     * Creates the native counterpart of this class.
     */
    private native int nativeConstruct();

    private native void nativeDestroy(int nativeClass);

    /**
     * JNI wrapper method to inform that onFrameAvailable method has been
     * called.
     */
    private native void nativeOnFrameAvailable();
}
