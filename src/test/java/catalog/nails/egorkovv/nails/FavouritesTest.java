/*
 * Exercises the favourites list across the bottom-navigation tabs. A long press adds the home
 * image or a dashboard grid cell. A long press on the favourites tab removes a cell. The pager's
 * heart toggles the current page. The helpers start MainActivity on a chosen tab, fetch a grid
 * cell once the looper has run, and read which drawable resource the heart shows. The assertions
 * read toast text and the static MainActivity.favoritList and MyAdapter.galleryList, so changes
 * made in one activity are visible to the next one started in the same test.
 */
package catalog.nails.egorkovv.nails;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    private static final String ADDED = "Image added to favorite list";
    private static final String DELETED = "Image deleted from favorite list";

    private static MainActivity startOnTab(int tab) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(tab);
        // Running the looper lets the tab's content finish switching before the activity is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static View cell(MainActivity activity, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = activity.findViewById(R.id.imagegallery);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this relies on the requested cells being on screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int heart(ViewPagerActivity pager) {
        ImageView likeHor = pager.findViewById(R.id.likeHor);
        // getCreatedFromResId gives the resource id the drawable was loaded from, so hearts are
        // compared as R.drawable ids.
        return shadowOf(likeHor.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void homeLongPressAddsImageOnce() throws InterruptedException {
        MainActivity activity = startOnTab(R.id.navigation_home);
        ImageView die1 = activity.findViewById(R.id.die1);
        // The home image appears asynchronously, so this polls up to 50 times at about 20 ms each,
        // roughly one second, until die1 has a drawable.
        for (int i = 0; i < 50 && die1.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertNotNull(die1.getDrawable());
        View diceContainer = activity.findViewById(R.id.diceContainer);
        diceContainer.performLongClick();
        assertEquals(ADDED, ShadowToast.getTextOfLatestToast());
        // A second long press on the same image reports a duplicate and leaves the list at one
        // entry.
        diceContainer.performLongClick();
        assertEquals("Image already added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, MainActivity.favoritList.size());
    }

    @Test
    public void favouritesTabKeepsStoredImagesAndLongPressRemoves() {
        MainActivity dashboard = startOnTab(R.id.navigation_dashboard);
        cell(dashboard, 0).performLongClick();
        // Positions 0 and 3 of the All grid are all[0] and all[3], which is the order the
        // favourites tab lists them in.
        cell(dashboard, 3).performLongClick();
        assertEquals(ADDED, ShadowToast.getTextOfLatestToast());

        MainActivity favourites = startOnTab(R.id.navigation_notifications);
        assertArrayEquals(new int[]{Constants.all[0], Constants.all[3]}, MyAdapter.galleryList);
        // Consumed, so the cell's click does not also open the pager.
        assertTrue(cell(favourites, 0).performLongClick());
        assertEquals(DELETED, ShadowToast.getTextOfLatestToast());
        RecyclerView grid = favourites.findViewById(R.id.imagegallery);
        assertEquals(1, grid.getAdapter().getItemCount());

        // A fresh activity on the tab still lists only all[3], so the removal outlived the
        // activity that made it.
        startOnTab(R.id.navigation_notifications);
        assertArrayEquals(new int[]{Constants.all[3]}, MyAdapter.galleryList);
    }

    @Test
    public void pagerHeartFollowsPageAndToggles() {
        MainActivity dashboard = startOnTab(R.id.navigation_dashboard);
        cell(dashboard, 0).performLongClick();
        cell(dashboard, 0).performClick();
        ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class,
                shadowOf(dashboard).getNextStartedActivity()).setup().get();
        // The asserts that follow show that R.drawable.like marks a page that is a favourite and
        // R.drawable.favorite one that is not. Page 0 was added at the first long press.
        assertEquals(R.drawable.like, heart(pager));
        ((ViewPager) pager.findViewById(R.id.view_pager)).setCurrentItem(1, true);
        // Running the looper lets the smooth scroll finish and the heart update for page 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.favorite, heart(pager));
        pager.findViewById(R.id.likeHor).performClick();
        assertEquals(R.drawable.like, heart(pager));
        assertEquals(ADDED, ShadowToast.getTextOfLatestToast());

        MainActivity favourites = startOnTab(R.id.navigation_notifications);
        // Favourites now hold all[0] and all[1], so cell 1 opens the pager on page 1, which is
        // all[1].
        cell(favourites, 1).performClick();
        Intent fromFavourites = shadowOf(favourites).getNextStartedActivity();
        pager = Robolectric.buildActivity(ViewPagerActivity.class, fromFavourites).setup().get();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
        pager.findViewById(R.id.likeHor).performClick();
        assertEquals(R.drawable.favorite, heart(pager));
        assertEquals(DELETED, ShadowToast.getTextOfLatestToast());
        RecyclerView grid = favourites.findViewById(R.id.imagegallery);
        // The favourites grid of the earlier activity drops to one item, so a removal made in the
        // pager reaches the open grid.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertArrayEquals(new int[]{Constants.all[0]}, MyAdapter.galleryList);
    }
}
