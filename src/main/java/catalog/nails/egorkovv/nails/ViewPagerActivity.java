/*
 * Full-screen swipeable viewer for the drawable IDs passed in the launching intent, opened at the
 * passed position. Each page is a zoomable PhotoView that SamplePagerAdapter builds from the
 * static sDrawables array. A heart button toggles the current image in the same favorit.images
 * file the grid adapter uses and keeps MainActivity.favoritList in step; when
 * MainActivity.isFavorite is set, it also rebuilds MainActivity.adapter's array after a removal.
 * Menu items share the current image through a FileProvider URI, save it into MediaStore, or open
 * a developer page, and every twentieth scroll-state change shows an interstitial ad if one has
 * loaded.
 */
package catalog.nails.egorkovv.nails;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class ViewPagerActivity extends AppCompatActivity {

    /**
     * Static so that SamplePagerAdapter, a static nested class, can read it; onCreate sets it from
     * the intent before the adapter is attached.
     */
    static int[] sDrawables;
    /**
     * One intent is reused for every share, so each press overwrites the same extras, type and
     * flags.
     */
    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    protected ViewPager viewPager;
    /**
     * Holds the starting page from the intent's position extra and is not updated on swipes.
     */
    protected static int pos = 0;
    static Intent intent;
    Context context;
    Activity activity;
    private int requestCode;
    private int[] grantResults;
    private InterstitialAd mInterstitialAd;
    /**
     * Counts every scroll-state change since onCreate; makeMoney uses it to decide when to show an
     * ad.
     */
    private int scrollStateChanges;
    private boolean isAlreadyAdded = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem share = menu.findItem(R.id.menu_item_share);
        MenuItem save = menu.findItem(R.id.save);
        MenuItem more = menu.findItem(R.id.more);
        // The market: scheme is tried first; if no app handles it, the ActivityNotFoundException
        // leads to the same developer page over https in a browser.
        more.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/developer?id=sample+studio")));
                } catch (ActivityNotFoundException anfe) {
                    anfe.getMessage();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=sample+studio")));
                }
                // Returning false lets the click continue on to onOptionsItemSelected.
                return false;
            }
        });
        save.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Without WRITE_EXTERNAL_STORAGE this press only requests the permission and saves
                // nothing, so the user has to press Save again after granting it.
                if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCode);
                    onRequestPermissionsResult(requestCode, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, grantResults);
                } else {
                    // Uses the page shown now, so the saved image follows swipes rather than the
                    // launch position.
                    Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), sDrawables[viewPager.getCurrentItem()]);
                    //Write file
                    String filename = "sharedImg" + sDrawables[viewPager.getCurrentItem()] + ".jpg";
                    File outputFile = new File(getApplicationContext().getCacheDir(), filename);

                    // A cache copy is written first; if it fails, a toast is shown, but the
                    // MediaStore save below still runs from the bitmap in memory.
                    try {
                        FileOutputStream outPutStream = new FileOutputStream(outputFile);
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, outPutStream);
                        outPutStream.flush();
                        outPutStream.close();
                        outputFile.setReadable(true, false);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    }
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    // The MediaStore row takes the file's name, and its JPEG is written through the row's URI:
                    // MediaStore refuses a DATA path from the app.
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                    // Creates the gallery row first and then streams the full-quality (100) JPEG
                    // into the URI it returns.
                    Uri saved = ViewPagerActivity.this.getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    try {
                        OutputStream savedStream = getContentResolver().openOutputStream(saved);
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, savedStream);
                        savedStream.close();
                        Toast.makeText(getApplicationContext(), "Image successfully saved", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the write fails, the row that was just inserted is deleted, so no
                        // empty gallery entry is left behind.
                        getContentResolver().delete(saved, null, null);
                        Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Unlike Save, a failure to write the cache file ends this handler before the
                // intent is built, because the share needs that file.
                Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), sDrawables[viewPager.getCurrentItem()]);
                //Write file
                String filename = "sharedImg" + sDrawables[viewPager.getCurrentItem()] + ".jpg";
                File outputFile = new File(getApplicationContext().getCacheDir(), filename);

                try {
                    FileOutputStream outPutStream = new FileOutputStream(outputFile);
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, outPutStream);
                    outPutStream.flush();
                    outPutStream.close();
                    outputFile.setReadable(true, false);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    return false;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something wrong", Toast.LENGTH_SHORT).show();
                    return false;
                }
                // setFlags replaces any flags from an earlier share;
                // FLAG_GRANT_READ_URI_PERMISSION gives the receiver read access to the
                // EXTRA_STREAM URI.
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The receiving app reads the cached file through this app's FileProvider.
                sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "catalog.nails.egorkovv.nails.fileprovider", outputFile));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Shared via https://play.google.com/store/apps/details?id=catalog.nails.egorkovv.nails");
                sharingIntent.setType("image/jpeg");
                startActivityForResult(sharingIntent, 0);
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener so a closed ad no longer calls this destroyed activity's
        // onAdClosed.
        mInterstitialAd.setAdListener(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate. pos defaults to 0, while imageList must be
        // supplied, because the favorites lookup below and the pager index into it.
        intent = getIntent();
        pos = intent.getIntExtra("position", 0);
        sDrawables = intent.getIntArrayExtra("imageList");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        context = this;
        activity = this;
        scrollStateChanges = 0;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The interstitial is loaded once here and reloaded after each close, so a fresh ad can be
        // ready when makeMoney next reaches its threshold.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        viewPager = findViewById(R.id.view_pager);
        SamplePagerAdapter adapter = new SamplePagerAdapter();
        View likeHor = findViewById(R.id.likeHor);
        // Sets the heart's starting icon for the launch page from MainActivity.favoritList: like
        // when the ID is listed, favorite otherwise.
        if (MainActivity.favoritList.contains(sDrawables[pos])) {
            ImageView img = findViewById(R.id.likeHor);
            img.setImageResource(R.drawable.like);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            ImageView img = findViewById(R.id.likeHor);
            img.setImageResource(R.drawable.favorite);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        // writeFavorit also serves as the membership test. If the ID was absent it is added and
        // the icon turns to like; if it was present, isAlreadyAdded is true and deleteFavorit
        // removes it, so one press toggles the state and rewrites the file once or twice.
        likeHor.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!MainActivity.isFavorite) {
                    writeFavorit(sDrawables[viewPager.getCurrentItem()]);
                    if (isAlreadyAdded) {
                        deleteFavorit(sDrawables[viewPager.getCurrentItem()]);
                        ImageView img = findViewById(R.id.likeHor);
                        img.setImageResource(R.drawable.favorite);
                        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Toast.makeText(getApplicationContext(), "Image deleted from favorite list", Toast.LENGTH_SHORT).show();
                    } else {
                        ImageView img = findViewById(R.id.likeHor);
                        img.setImageResource(R.drawable.like);
                        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Toast.makeText(getApplicationContext(), "Image added to favorite list", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Same toggle as above, but after a removal it also replaces
                    // MainActivity.adapter.galleryList with the stored IDs and notifies the grid,
                    // using the pager's current index as the removed row. Example: removing page 3
                    // from 6 favorites leaves 5 IDs, then notifyItemRemoved(3) and
                    // notifyItemRangeChanged(3, 5) run.
                    writeFavorit(sDrawables[viewPager.getCurrentItem()]);
                    if (isAlreadyAdded) {
                        deleteFavorit(sDrawables[viewPager.getCurrentItem()]);
                        ImageView img = findViewById(R.id.likeHor);
                        img.setImageResource(R.drawable.favorite);
                        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        MainActivity.adapter.galleryList = MainActivity.arrayListToIntegerArray(readFavorit());
                        MainActivity.adapter.notifyItemRemoved(viewPager.getCurrentItem());
                        MainActivity.adapter.notifyItemRangeChanged(viewPager.getCurrentItem(),
                                MainActivity.adapter.galleryList.length);
                        Toast.makeText(getApplicationContext(), "Image deleted from favorite list",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        ImageView img = findViewById(R.id.likeHor);
                        img.setImageResource(R.drawable.like);
                        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Toast.makeText(getApplicationContext(), "Image added to favorite list",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // The adapter is attached before setCurrentItem because ViewPager ignores a page change
        // while it has no adapter.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pos);
        // Only scroll-state changes are handled. Each one resets the heart icon for the current
        // page and counts toward an ad, and a single swipe usually reports several states
        // (dragging, settling, idle), so the 20-change threshold comes after fewer than 20 swipes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            public void onPageSelected(int position) {}
            public void onPageScrollStateChanged(int state) {
                if (MainActivity.favoritList.contains(sDrawables[viewPager.getCurrentItem()])) {
                    ImageView img = findViewById(R.id.likeHor);
                    img.setImageResource(R.drawable.like);
                    img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    ImageView img = findViewById(R.id.likeHor);
                    img.setImageResource(R.drawable.favorite);
                    img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                makeMoney();
            }
        });
    }

    /**
     * Takes the same steps on the same file as the grid adapter's deleteFavorit, but gets the
     * files directory through viewPager's context, so viewPager must already be set. It removes by
     * value, and only the first equal entry.
     */
    private void deleteFavorit(int targetRes) {
        ArrayList<Integer> imgInts = readFavorit();
        imgInts.remove(new Integer(targetRes));
        MainActivity.favoritList.remove(new Integer(targetRes));
        try {
            File path = viewPager.getContext().getFilesDir();
            File file = new File(path, "favorit.images");
            file.setWritable(true);
            FileOutputStream fo = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fo);
            oos.writeObject(imgInts);
            file.setReadOnly();
            oos.flush();
            oos.close();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Example: the 20th, 40th and 60th calls show the ad only if it has finished loading;
     * otherwise that threshold passes, and the next chance comes 20 changes later.
     */
    private void makeMoney() {
        scrollStateChanges++;
        if (scrollStateChanges % 20 == 0) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Appends targetRes to the file and to MainActivity.favoritList when it is new, sets
     * isAlreadyAdded for the toggle in onCreate, and rewrites the file in both cases.
     */
    private void writeFavorit(int targetRes) {
        ArrayList<Integer> imgInts = readFavorit();
        if (!imgInts.contains(targetRes)) {
            imgInts.add(targetRes);
            MainActivity.favoritList.add(targetRes);
            isAlreadyAdded = false;
        } else {
            isAlreadyAdded = true;
        }
        try {
            File path = viewPager.getContext().getFilesDir();
            File file = new File(path, "favorit.images");
            file.setWritable(true);
            FileOutputStream fo = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fo);
            oos.writeObject(imgInts);
            file.setReadOnly();
            oos.flush();
            oos.close();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
     * Returns the stored list, or an empty one if reading throws, such as before any favorite has
     * been saved.
     */
    private ArrayList<Integer> readFavorit() {
        ArrayList<Integer> imgInts = new ArrayList<Integer>();
        try {
            File path = viewPager.getContext().getFilesDir();
            File file = new File(path, "favorit.images");
            FileInputStream fi = new FileInputStream(file);
            ObjectInputStream ios = new ObjectInputStream(fi);
            imgInts = (ArrayList<Integer>) ios.readObject();
            ios.close();
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return imgInts;
    }

    /**
     * Returns the launch index, which can differ from the page currently shown.
     */
    public static int getPosition() {
        return pos;
    }

    /**
     * Builds one PhotoView per page on demand and removes it when the pager discards it. The view
     * itself serves as the page key, which isViewFromObject checks by identity.
     */
    static class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return sDrawables.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setImageResource(sDrawables[position]);

            // instantiateItem has to add the page to the container itself; ViewPager does not
            // attach the returned object.
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
