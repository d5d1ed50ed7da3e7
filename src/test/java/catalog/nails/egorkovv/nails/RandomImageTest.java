/*
 * Checks that the home tab draws a random image into die1 asynchronously, redraws on a tap of
 * diceContainer, and redraws when the magnetic reading changes enough. Drawing runs off the main
 * thread, so waitMillis alternates real sleeps with advancing the main looper, and waitForImage
 * polls until die1 has a drawable. Each redraw check clears die1 first, so a drawable found
 * afterwards must come from a new draw.
 */
package catalog.nails.egorkovv.nails;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RandomImageTest {

    private MainActivity activity;
    private ImageView die1;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        die1 = activity.findViewById(R.id.die1);
    }

    private void openHomeTab() {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
    }

    /** Lets the drawing thread run and the main looper show what it drew, for about the given time. */
    private void waitMillis(int millis) throws InterruptedException {
        // The wait is cut into 20 ms steps. For example, 100 gives five steps, and anything under
        // 20 gives none.
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private void waitForImage() throws InterruptedException {
        // Polls up to 50 steps of about 20 ms, then waits 100 ms more so a draw still in progress
        // finishes before the caller clears die1.
        for (int i = 0; i < 50 && die1.getDrawable() == null; i++) {
            waitMillis(20);
        }
        waitMillis(100);
        assertNotNull(die1.getDrawable());
    }

    @Test
    public void homeTabShowsImageAndTapDrawsAgain() throws InterruptedException {
        openHomeTab();
        waitForImage();
        die1.setImageDrawable(null);
        activity.findViewById(R.id.diceContainer).performClick();
        waitForImage();
    }

    @Test
    public void magneticChangePastThresholdDrawsAgain() throws InterruptedException {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // The sensor is registered before the home tab opens so the activity can find a magnetic
        // sensor to listen to.
        shadowSensors.addSensor(magnetic);
        openHomeTab();
        waitForImage();

        // Sets a baseline reading of 0 on all three axes.
        shadowSensors.sendSensorEventToListeners(event(magnetic, 0f));
        // The wait lets any draw caused by the baseline finish before die1 is cleared.
        waitMillis(100);
        die1.setImageDrawable(null);
        // A jump of 100 on each axis is past the threshold, so die1 must be drawn again.
        shadowSensors.sendSensorEventToListeners(event(magnetic, 100f));
        waitForImage();

        die1.setImageDrawable(null);
        waitMillis(100);
        // A change of about 0.001 on each axis stays under the threshold, so die1 must remain
        // empty.
        shadowSensors.sendSensorEventToListeners(event(magnetic, 100.001f));
        waitMillis(200);
        assertNull(die1.getDrawable());
    }

    private static SensorEvent event(Sensor sensor, float value) {
        // The same value goes on x, y and z, stamped with the current time.
        return SensorEventBuilder.newBuilder().setSensor(sensor).setTimestamp(System.nanoTime())
                .setValues(new float[]{value, value, value}).build();
    }
}
