/*
 * Robolectric tests for the player's Android-side helpers: accelerometer scaling and rotation,
 * HTTP header iteration, media scanning, the file chooser stub and timeouts. The NativeSide shadow
 * replaces TimeoutHandler's callback into the player with a method that records the call.
 * MediaProvider is registered under the "media" authority and records each call() it receives.
 * Helpers that block until an answer arrives run on their own thread, and finish() waits for that
 * thread with a 10-second limit.
 */
package com.adobe.flashplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Surface;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashPlayerHelpersTest.NativeSide.class)
public class FlashPlayerHelpersTest {

    /**
     * Holds "objectId:fnId" for each timeout callback, in the order they fire. Being static, it is
     * shared by all tests in the run.
     */
    static final List<String> sTimeouts = new ArrayList<String>();

    /** The player's native side, which TimeoutHandler calls back. */
    @Implements(value = TimeoutHandler.class, isInAndroidSdk = false)
    public static class NativeSide {
        @Implementation
        protected void callTimeoutFunction(int objectId, int fnId) {
            sTimeouts.add(objectId + ":" + fnId);
        }
    }

    /** The system's media provider, which the scanner connection hands the file to. */
    public static class MediaProvider extends ContentProvider {
        static final List<String> sScanned = new ArrayList<String>();

        /**
         * Records "method arg" and answers with an empty Bundle; the other provider methods do
         * nothing.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            sScanned.add(method + " " + arg);
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();

    private static void finish(Thread thread) throws InterruptedException {
        // A helper that stays blocked fails the test after 10 seconds instead of hanging the run.
        thread.join(10000);
        assertFalse("still blocked", thread.isAlive());
    }

    @Test
    public void accelerometerReadsGravityUnitsAndSwapsAxesWhenRotated() {
        SensorManager sm = (SensorManager) mApp.getSystemService(Application.SENSOR_SERVICE);
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(sensor);
        Accelerometer accelerometer = new Accelerometer(mApp);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setTimestamp(1).setValues(new float[] {0, 9.81f, 4.905f}).build());
        assertEquals(0f, accelerometer.getX(), 0.001f);
        assertEquals(1f, accelerometer.getY(), 0.001f);
        assertEquals(0.5f, accelerometer.getZ(), 0.001f);
        // At 90° rotation, x becomes minus the raw y (-1) and y becomes the raw x (0).
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        assertEquals(-1f, accelerometer.getX(), 0.001f);
        assertEquals(0f, accelerometer.getY(), 0.001f);
    }

    @Test
    public void aDiscardedAccelerometerStopsListeningToTheSensor() {
        SensorManager sm = (SensorManager) mApp.getSystemService(Application.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        new Accelerometer(mApp);
        // No reference to the accelerometer is kept. The loop runs up to 50 garbage-collection and
        // finalization rounds until its sensor listener is gone.
        for (int i = 0; i < 50 && !shadowOf(sm).getListeners().isEmpty(); i++) {
            System.gc();
            System.runFinalization();
        }
        assertTrue(shadowOf(sm).getListeners().isEmpty());
    }

    @Test
    public void headerIteratorWalksALoopbackResponse() throws Exception {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("X-Flash", "10.3");
            // A length of -1 sends headers with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            HttpResponseHeaderIterator it = new HttpResponseHeaderIterator(new URL(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/").openConnection());
            Map<String, String> headers = new HashMap<String, String>();
            while (it.next()) {
                headers.put(it.key(), it.value());
            }
            // The JDK server normalises header names to an initial capital and a lower-case rest,
            // so X-Flash arrives as X-flash.
            assertEquals("10.3", headers.get("X-flash"));
            // HttpURLConnection reports the status line under a null key.
            assertEquals("HTTP/1.1 200 OK", headers.get(null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void mediaScannerScanReturnsOnceTheFileIsScanned() throws Exception {
        // Registering the provider under "media" routes the scanner's provider call to it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The canonical path is used so that the expected argument matches the string the scanner
        // sends.
        final File file = new File(mApp.getFilesDir(), "movie.flv").getCanonicalFile();
        // scan returns only after the file is reported scanned, so it runs off the test thread.
        Thread scan = new Thread(() -> new FlashMediaScanner().scan(mApp, file.getPath()));
        scan.start();
        finish(scan);
        assertEquals(Arrays.asList("scan_file " + file.getPath()), MediaProvider.sScanned);
    }

    @Test
    public void fileChooserStubAnswersFromTheChooserBroadcast() throws Exception {
        final FileChooserStub stub = new FileChooserStub();
        stub.addFilter(".swf");
        Thread show = new Thread(() -> stub.show(mApp, "/sdcard", false, true));
        show.start();
        // Polls every 10 ms until the stub is registered as a receiver, so the reply is not
        // broadcast before it is listening. The loop also stops if the thread ends early.
        while (show.isAlive() && shadowOf(mApp).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver() == stub)) {
            Thread.sleep(10);
        }
        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        assertTrue(chooser.hasCategory("FlashExpandableFileChooser"));
        assertEquals(Arrays.asList(".swf"), chooser.getStringArrayListExtra("filterlist"));

        // The reply uses the action the stub listens for: one chosen file and cancel=false.
        Intent result = new Intent("FlashFileChooserIntentReceiver");
        result.putStringArrayListExtra("filenames", new ArrayList<String>(Arrays.asList("/sdcard/a.swf")));
        result.putExtra("cancel", false);
        mApp.sendBroadcast(result);
        // Delivers the queued broadcast, which unblocks show on the other thread.
        shadowOf(Looper.getMainLooper()).idle();
        finish(show);
        assertFalse(stub.userCancelled());
        assertEquals(1, stub.getNumFilenames());
        assertEquals("/sdcard/a.swf", stub.getFilename(0));
    }

    @Test
    public void timeoutCallbacksReachTheNativeSideAfterTheirDelay() {
        TimeoutHandler.init();
        // Arguments are delay, objectId and fnId. The 500 ms callback is registered first to show
        // that callbacks fire by delay, not by registration order.
        TimeoutHandler.registerCallback(500, 7, 9);
        TimeoutHandler.registerCallback(0, 1, 2);
        // idle() runs only tasks already due, so only the zero-delay callback fires; idleFor then
        // advances the clock 500 ms to release the other.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1:2"), sTimeouts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("1:2", "7:9"), sTimeouts);
    }
}
