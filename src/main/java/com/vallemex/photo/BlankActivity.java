/*
 * An activity that adds no behavior of its own to the platform defaults.
 */
package com.vallemex.photo;

import android.app.Activity;

public class BlankActivity extends Activity {
}
