/*
 * Tests the option menus of MainActivity and ViewPagerActivity. These cover sharing and saving the
 * pager's current image, sharing the app's store link, opening the developer's store page with a
 * web fallback, and the Up button. Before each test the grid's third cell is tapped and the pager
 * is built from the started intent, so both activities are live. click() fills a fresh menu
 * through the activity's own onCreateOptionsMenu and invokes one item by id. It then runs the
 * looper so posted work finishes.
 */
package catalog.nails.egorkovv.nails;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    private MainActivity main;
    private ViewPagerActivity pager;

    @Before
    public void openPagerFromGrid() {
        main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = main.findViewById(R.id.imagegallery);
        // Position 2 opens the pager on all[2], the image that share and save act on.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        pager = Robolectric.buildActivity(ViewPagerActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
    }

    /** Clicks the item as the action bar would, on the menu that the activity's onCreateOptionsMenu fills. */
    private static void click(Activity activity, int itemId) {
        // A PopupMenu supplies a real Menu object for onCreateOptionsMenu to inflate into.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        menu.performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void shareWritesJpegToCacheAndSendsIt() throws IOException {
        click(pager, R.id.menu_item_share);
        Intent sent = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        // The text must end with this package's store details query.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=catalog.nails.egorkovv.nails"));
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image goes out as a content URI with a read grant, so the receiving app reads it
        // through a content provider.
        assertEquals("content", image.getScheme());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // read() returns -1 only at end of stream, so a byte here proves the shared file is not
        // empty.
        assertTrue(pager.getContentResolver().openInputStream(image).read() >= 0);
    }

    private Cursor savedImages() {
        // Lists the ids of external images in MediaStore. Each row is one saved image.
        return pager.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, null);
    }

    @Test
    public void saveAsksForPermissionThenSaves() throws IOException {
        click(pager, R.id.save);
        // Without the permission, the first save only requests WRITE_EXTERNAL_STORAGE.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(pager).getLastRequestedPermission().requestedPermissions);
        // Nothing is written and no toast appears until the permission is granted.
        assertEquals(0, savedImages().getCount());
        assertNull(ShadowToast.getLatestToast());

        // After granting, the test clicks Save again instead of delivering a permission result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(pager, R.id.save);
        Cursor saved = savedImages();
        assertTrue(saved.moveToFirst());
        // The stored row's URI is rebuilt from its _ID to read the saved bytes back.
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getLong(0));
        assertTrue(pager.getContentResolver().openInputStream(row).read() >= 0);
        assertEquals("Image successfully saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAppSendsStoreLink() {
        click(main, R.id.main_share);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=catalog.nails.egorkovv.nails"));
    }

    @Test
    public void moreAppsOpensMarketPage() {
        click(main, R.id.main_more);
        // Robolectric records the started intent without resolving it here, so the market intent
        // is the one started.
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void moreAppsFallsBackToWebPageWithoutMarketApp() {
        // With checkActivities on, starting an intent that no activity resolves throws. The market
        // intent therefore fails, and only the web intent registered below can start.
        shadowOf(pager.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=sample+studio"));
        // The browser is registered for exactly this web intent, so the fallback must match its
        // data.
        shadowOf(pager.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(pager, R.id.more);
        assertEquals(web.getData(), shadowOf(pager).getNextStartedActivity().getData());
    }

    @Test
    public void upClosesPager() {
        // Up must finish the pager.
        shadowOf(pager).clickMenuItem(android.R.id.home);
        assertTrue(pager.isFinishing());
    }
}
