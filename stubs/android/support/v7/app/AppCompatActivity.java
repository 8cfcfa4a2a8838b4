// Stand-in for AppCompat's AppCompatActivity (the support library's AppCompat is not served by
// Maven Central): the app's screens only call members that Activity already has.
package android.support.v7.app;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike AppCompat's.
 */
public class AppCompatActivity extends Activity {
}
