/*
 * Checks the category spinner and the grid-to-pager flow in MainActivity. Picking an entry swaps
 * MyAdapter.galleryList to that category's array. Reporting no selection hides the grid. Tapping a
 * cell starts ViewPagerActivity on that cell's index over all images, where pages can be swiped
 * and zoomed.
 */
package catalog.nails.egorkovv.nails;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Runs the posted work that selection, layout and page scrolling leave on the main looper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingCategoryShowsItsImages() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Spinner spinner = activity.findViewById(R.id.catigories);
        // Position 5 is Winter because entry 0 is All. Winter's array sits one place lower among
        // the Constants arrays, at index 4.
        spinner.setSelection(5);
        idle();
        assertEquals("Winter", spinner.getSelectedItem());
        RecyclerView grid = activity.findViewById(R.id.imagegallery);
        assertArrayEquals(Constants.winter, MyAdapter.galleryList);
        assertEquals(Constants.winter.length, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getVisibility());
    }

    @Test
    public void noSelectionHidesGrid() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Spinner spinner = activity.findViewById(R.id.catigories);
        // Calling the listener directly is how the test reaches the nothing-selected branch.
        spinner.getOnItemSelectedListener().onNothingSelected(spinner);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imagegallery).getVisibility());
    }

    @Test
    public void tappedCellOpensPagerThatSwipesAndZooms() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RecyclerView grid = activity.findViewById(R.id.imagegallery);
        // With All selected at start, cell 1 is all[1], and its tap starts the pager.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewPagerActivity.class.getName(), intent.getComponent().getClassName());

        ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class, intent).setup().get();
        idle();
        ViewPager viewPager = pager.findViewById(R.id.view_pager);
        // The pager opens on the tapped cell's index carried by the intent.
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals(Constants.all.length, viewPager.getAdapter().getCount());
        viewPager.setCurrentItem(2, true);
        idle();
        assertEquals(2, viewPager.getCurrentItem());
        PhotoView page = null;
        // ViewPager keeps only pages near the current one as children, with no fixed order, so
        // page 2 is found by the resource id of its drawable.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            PhotoView child = (PhotoView) viewPager.getChildAt(i);
            if (shadowOf(child.getDrawable()).getCreatedFromResId() == Constants.all[2]) {
                page = child;
            }
        }
        assertNotNull(page);
        // A scale of 2 on the found page proves it zooms.
        page.setScale(2f);
        assertEquals(2f, page.getScale(), 0.01f);
    }
}
