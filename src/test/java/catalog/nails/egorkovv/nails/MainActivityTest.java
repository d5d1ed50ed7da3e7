/*
 * Checks MainActivity's start state and when it shows interstitial ads. The first test confirms
 * three tabs, the dashboard tab selected, the All category, and a full grid whose first cell gets
 * a drawable once loading runs. The second test puts a counting InterstitialAd into the private
 * static mInterstitialAd field. It then counts show() calls across tab switches and a grid tap.
 */
package catalog.nails.egorkovv.nails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsDashboardWithAllImages() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // The bottom bar holds exactly three tabs.
        assertEquals(3, navigation.getMenu().size());
        assertEquals(R.id.navigation_dashboard, navigation.getSelectedItemId());
        assertNotNull(activity.findViewById(R.id.adView));
        Spinner spinner = activity.findViewById(R.id.catigories);
        assertEquals("All", spinner.getSelectedItem());
        assertEquals(View.VISIBLE, spinner.getVisibility());
        RecyclerView grid = activity.findViewById(R.id.imagegallery);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(Constants.all.length, grid.getAdapter().getItemCount());
        ImageView cell = grid.getChildAt(0).findViewById(R.id.img);
        // Cell images load asynchronously, so this advances looper time in 100 ms steps, up to
        // about two seconds.
        for (int i = 0; i < 20 && cell.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(cell.getDrawable());
    }

    @Test
    public void interstitialShowsOnEveryThirdTabSwitchAndEachGridTap() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final int[] shown = {0};
        // show() counts calls instead of displaying anything. Because it is overridden, it never
        // clears the loaded state or calls onAdClosed, so every later opportunity also finds the
        // ad loaded.
        InterstitialAd ad = new InterstitialAd(activity) {
            @Override
            public void show() {
                shown[0]++;
            }
        };
        ad.loadAd(new AdRequest.Builder().build());
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        // The null target works because the field is static.
        field.set(null, ad);

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_notifications);
        // The first switch shows no ad, and the switch back to the dashboard shows the first one.
        assertEquals(0, shown[0]);
        navigation.setSelectedItemId(R.id.navigation_dashboard);
        assertEquals(1, shown[0]);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.imagegallery);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A grid tap adds one more show, apart from the tab-switch count.
        assertEquals(2, shown[0]);
    }
}
