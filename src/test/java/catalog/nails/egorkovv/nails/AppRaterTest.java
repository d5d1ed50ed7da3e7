/*
 * Runs AppRater through MainActivity launches under Robolectric. Two launches show no dialog and
 * the third shows one. Pressing Rate starts a view intent for this package's store page. A fourth
 * launch then shows no new dialog because Rate set the opt-out flag.
 */
package catalog.nails.egorkovv.nails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    @Test
    public void asksFromThirdLaunchAndRateOpensStoreOnce() {
        Robolectric.setupActivity(MainActivity.class);
        Robolectric.setupActivity(MainActivity.class);
        // Null here means neither of the first two launches showed any dialog.
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity third = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button click reaches its listener through a posted message, so the main looper must
        // run before the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=catalog.nails.egorkovv.nails", store.getDataString());

        Robolectric.setupActivity(MainActivity.class);
        // The same dialog object is still the latest one, so the fourth launch showed none.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
