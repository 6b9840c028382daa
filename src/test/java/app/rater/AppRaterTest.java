/*
 * Checks when AppRater.onAppLaunch shows its prompt, counting the dialogs Robolectric has seen
 * shown, and presses the prompt's buttons to test what each one does to later launches.
 */
package app.rater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.welnonex.AllVideoListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AllVideoListActivity.class).get();
    }

    /** Launches the given number of times; returns how many of them showed the prompt. */
    private int launch(int times) {
        // Counting the difference ignores dialogs shown before this call, so it works across
        // repeated calls in one test.
        int before = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < times; i++) {
            AppRater.onAppLaunch(activity);
        }
        return ShadowDialog.getShownDialogs().size() - before;
    }

    private void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the work the click posted to the main looper, such as saving preferences, before
        // the next launch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptsOnTheThirdLaunchThenLaterWaitsSevenMore() {
        // Launches 1 and 2 show nothing, and launch 3 shows the prompt. After the neutral button,
        // launches 4 to 9 show nothing and launch 10 prompts again.
        assertEquals(0, launch(2));
        assertEquals(1, launch(1));
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(0, launch(6));
        assertEquals(1, launch(1));
    }

    @Test
    public void promptsOnceADayHasPassedAndNoThanksEndsIt() {
        // The stored first-launch time is set to 25 hours ago, which is more than one day, so a
        // single launch is enough to prompt.
        activity.getSharedPreferences("apprater", 0).edit()
                .putLong("date_firstlaunch", System.currentTimeMillis() - 25 * 60 * 60 * 1000L).apply();
        assertEquals(1, launch(1));
        press(DialogInterface.BUTTON_NEGATIVE);
        // After the negative button, even 10 more launches show no prompt.
        assertEquals(0, launch(10));
    }
}
