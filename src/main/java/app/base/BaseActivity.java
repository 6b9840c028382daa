package app.base;

import android.app.Activity;

/**
 * Base of the activity that hosts the Unity player: a plain framework Activity, so the player owns
 * the whole window and receives every input and lifecycle callback.
 */
public class BaseActivity extends Activity {
}
