/*
 * Reads whole files or byte ranges from packaged resources on behalf of native code, which calls
 * the read methods and then reads the filled mBuffer and mDataLength fields. The constructor
 * registers the WebKit resources path and then /system as search paths on a new AssetManager. Each
 * read method first sets mDataLength to 0, so a failed open leaves a length of 0 while mBuffer may
 * still hold an earlier array. The Buffer variants load an entire file, and the Random variants
 * load up to len bytes after skipping offset bytes.
 */
package dolphin.webkit;

import android.content.res.AssetManager;

import dolphin.util.Log;
import dolphin.webkit.annotation.CalledByJNI;

import java.io.IOException;
import java.io.InputStream;

@CalledByJNI
class JAssetManager {

    private static final String TAG = "JAssetManager.java";

    AssetManager mAssetManager;

    @CalledByJNI
    private byte[] mBuffer;

    @CalledByJNI
    private int mDataLength;

    /**
     * No Java code here reads or writes this field; only native code does.
     */
    @CalledByJNI
    private int mNativeClass;

    @CalledByJNI
    private JAssetManager() {
        mAssetManager = new AssetManager();
        String path = WebKitResources.getResourcesPath();
        mAssetManager.addAssetPath(path);
        mAssetManager.addAssetPath("/system");
        Log.i(TAG, "path:" + path + " was added");
    }

    @CalledByJNI
    private void readAccessBuffer(String filename) {
        mDataLength = 0;
        try (InputStream inputStream = mAssetManager.open(filename)) {
            // available() is taken as the full file size, and the loop keeps reading until that
            // many bytes are in the buffer, since one read may return fewer.
            mDataLength = inputStream.available();
            mBuffer = new byte[mDataLength];
            int offset = 0;
            while (offset < mDataLength) {
                offset += inputStream.read(
                        mBuffer, offset, mDataLength - offset);
            }
        } catch (IOException e) {
            Log.e(TAG, "mAssetManager.open(" + filename +
                ");can\'t find file;");
            mDataLength = 0;
        }
    }

    @CalledByJNI
    private void readAccessRandom(String filename, long offset, int len) {
        mDataLength = 0;
        try (InputStream inputStream = mAssetManager.open(filename)) {
            // A short skip means the file ends before offset; mBuffer is left as it was and
            // mDataLength stays 0.
            if (inputStream.skip(offset) != offset) {
                Log.e(TAG, filename + " is no more " + offset +
                        " bytes to read, but you want to skip " + offset + "bytes ?");
            } else {
                mBuffer = new byte[len];
                // Only one read is made, so mDataLength holds whatever it returned, which may be
                // less than len or -1 at end of stream; native code should use this count rather
                // than len.
                mDataLength = inputStream.read(mBuffer);
                if (mDataLength != len) {
                    Log.e(TAG, filename + " is no more " + offset +
                            " bytes to read, but you want to read " + offset + "bytes ?");
                }
            }

        } catch (IOException e) {
            Log.e(TAG, "mAssetManager.open(" + filename + "); can\'t find file;");
        }
    }

    @CalledByJNI
    private void readNonAssetAccessBuffer(String filename) {
        mDataLength = 0;
        // openNonAsset looks the name up outside the assets directory of the added paths;
        // otherwise this works like readAccessBuffer.
        try (InputStream inputStream = mAssetManager.openNonAsset(filename)) {
            mDataLength = inputStream.available();
            mBuffer = new byte[mDataLength];
            int offset = 0;
            while (offset < mDataLength) {
                offset += inputStream.read(
                        mBuffer, offset, mDataLength - offset);
            }
        } catch (IOException e) {
            mDataLength = 0;
            Log.e(TAG, "mAssetManager.open(" + filename +
                    ");can\'t find file;");
        }
    }

    @CalledByJNI
    private void readNonAssetAccessRandom(String filename, long offset, int len) {
        mDataLength = 0;
        try (InputStream inputStream = mAssetManager.openNonAsset(filename)) {
            if (inputStream.skip(offset) != offset) {
                Log.e(TAG, filename + " is no more " + offset +
                        " bytes to read, but you want to skip " + offset + "bytes ?");
            } else {
                mBuffer = new byte[len];
                mDataLength = inputStream.read(mBuffer);
                if (mDataLength != len) {
                    Log.e(TAG, filename + " is no more " + offset +
                            " bytes to read, but you want to read " + offset + "bytes ?");
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "mAssetManager.open(" + filename + "); can\'t find file;");
        }
    }
}
