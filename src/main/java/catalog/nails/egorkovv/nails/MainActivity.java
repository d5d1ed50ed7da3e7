/*
 * Runs the main screen of an image catalog, where a bottom navigation bar switches between a
 * random-image view, a category grid chosen with a spinner, and a favorites grid. Both grids build
 * a new MyAdapter over an int array of drawable IDs and set it on the shared static RecyclerView.
 * Favorites are stored as a serialized ArrayList<Integer> in the app files directory: readFavorit
 * loads it, writeFavorit and deleteFavorit rewrite it, and favoritList keeps a matching copy in
 * memory. The random view picks an index on a background thread and posts to a main-thread Handler
 * to show the image, and taps or magnetic-field sensor changes trigger it. onCreate must run
 * before the other methods, since it creates the interstitial ad, the views and the favorites list
 * they use.
 */
package catalog.nails.egorkovv.nails;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, SensorEventListener {

    /**
     * Static and public; its selected label drives setScrollView from both onItemSelected and the
     * dashboard tab.
     */
    public static Spinner spinner;
    /**
     * Created in onCreate; onResume, makeMoney and makeMoneyAdapter all dereference it, so each of
     * them needs onCreate to have run first.
     */
    private static InterstitialAd mInterstitialAd;
    private static int gridClicks = 0;
    private final int rollAnimations = 50;
    /**
     * Milliseconds doRoll sleeps after each pick, so the three picks in one rollDice call span
     * about 45 ms.
     */
    private final int delayTime = 15;
    /**
     * Same array as Constants.all, so the long-click lookup and the Handler's lookup resolve
     * roll[0] to the same drawable.
     */
    private final int[] diceImages = Constants.all;
    private final Random randomGen = new Random();
    public static MyAdapter adapter;
    private TextView mTextMessage;
    private ImageView die1;
    public static int currentImg = 0;
    private int diceSum;
    private Handler animationHandler;
    private Resources res;
    /**
     * Single-slot holder for the last picked index; doRoll writes slot 0 on a worker thread, and
     * the Handler and the long-click read it on the main thread.
     */
    private int[] roll = new int[]{Constants.all.length};
    private float x, y, z;
    private float last_x, last_y, last_z;
    /**
     * Starts at -1 so the first sensor event passes the UPDATE_DELAY check; diffTime then spans
     * the whole clock value, so that first computed speed is tiny.
     */
    private long lastUpdate = -1;
    private static final int UPDATE_DELAY = 50;
    /**
     * Compared with the scaled change rate in onSensorChanged; a worked example is there.
     */
    private static final int SHAKE_THRESHOLD = 800;
    /**
     * While true, rollDice starts no thread.
     */
    private boolean paused = false;
    private SensorManager sensorMgr;
    public static RecyclerView recyclerView;
    /**
     * Drawable IDs of the current category; setScrollView reassigns it and leaves it unchanged
     * when a label matches no branch, so the previous category stays shown.
     */
    public static int[] createLists = Constants.all;
    private LinearLayout diceContainer;
    private AdView mAdView;
    /**
     * A single ACTION_SEND intent reused by every share click, which sets its extra and type again
     * each time.
     */
    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
    public static RecyclerView.LayoutManager layoutManager;
    /**
     * Output of writeFavorit, read right after the call to choose which toast to show.
     */
    private boolean isAlreadyAdded;
    /**
     * Counts makeMoney calls; onCreate resets it to 0.
     */
    private int tabSwitches;
    /**
     * True only while the favorites tab is selected; it switches the image view's long-click from
     * adding to deleting.
     */
    public static boolean isFavorite =false;
    /**
     * In-memory copy of the favorites file, replaced by readFavorit in onCreate and edited next to
     * each file write.
     */
    public static volatile ArrayList<Integer> favoritList = new ArrayList<Integer>();


    /**
     * Requests a new interstitial whenever none is ready, for example after returning from another
     * activity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!mInterstitialAd.isLoaded()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

    }

    /**
     * Shows the interstitial on every third call: as tabSwitches goes 1, 2, 3, only 3 passes the
     * modulo test, and then only if an ad has finished loading. The dashboard selection made at
     * the end of onCreate counts as the first call.
     */
    private void makeMoney() {

        tabSwitches++;
        if (tabSwitches % 3 == 0) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }
    }

    /**
     * Shows the interstitial on every call when one is loaded, with no counting gate; gridClicks
     * is incremented but not read here.
     */
    public static void makeMoneyAdapter() {

        gridClicks++;
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    /**
     * Removes the ID from the stored list and from favoritList, then rewrites the whole file with
     * what is left.
     */
    private void deleteFavorit(int img) {

        ArrayList<Integer> imgInts = readFavorit();
        // Boxing with new Integer selects remove(Object) instead of remove(int index), so the
        // value 42 is removed rather than the element at position 42.
        imgInts.remove(new Integer(img));
        favoritList.remove(new Integer(img));

        try {
            File path = getApplicationContext().getFilesDir();
            File file = new File(path, "favorit.images");
            // The file is made writable before it is opened for output, because the previous save
            // left it read-only.
            file.setWritable(true);
            FileOutputStream fo = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fo);
            oos.writeObject(imgInts);
            file.setReadOnly();
            oos.flush();
            oos.close();
        } catch (Exception e) {
            // Failures are printed and ignored; favoritList was already changed above.
            System.out.println(e.toString());
        }
    }


    /**
     * Adds the ID only when the stored list does not yet hold it, and records the outcome in
     * isAlreadyAdded; the file is rewritten in both cases.
     */
    private void writeFavorit(int img) {

        ArrayList<Integer> imgInts = readFavorit();
        if (!imgInts.contains(img)) {
            imgInts.add(img);
            favoritList.add(img);
            isAlreadyAdded = false;
        } else {
            isAlreadyAdded = true;
        }

        try {
            File path = getApplicationContext().getFilesDir();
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
     * Unboxes into a primitive array of the same size and order, e.g. [5, 9] becomes {5, 9}; an
     * empty list gives an array of length 0.
     */
    public static int[] arrayListToIntegerArray(ArrayList<Integer> arrayList) {
        int[] ints = new int[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++)
            ints[i] = arrayList.get(i);
        return ints;
    }

    public static RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Both click handlers return false, so the click still goes on to the activity's normal
     * menu-item handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        MenuItem item = menu.findItem(R.id.main_share);
        MenuItem more = menu.findItem(R.id.main_more);
        more.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                try {
                    // Tries the store's own URI scheme first; if no app handles it,
                    // ActivityNotFoundException leads to the web address in the catch.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://apps/developer?id=example+developer")));
                } catch (ActivityNotFoundException anfe) {
                    anfe.getMessage();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=example+developer")));
                }
                return false;
            }
        });
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // The reused intent gets its text extra overwritten on each click, so repeated
                // shares do not pile up state.
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Look at this https://play.google.com/store/apps/details?id=catalog.nails.egorkovv.nails");
                sharingIntent.setType("text/plain");
                startActivityForResult(sharingIntent, 0);
                return false;
            }
        });
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabSwitches = 0;

        // Ads are initialized and the first interstitial is requested before any tab can call
        // makeMoney; the listener below requests another each time one is closed, so a later
        // switch can find one ready.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });

        mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());


        AppRater.app_launched(MainActivity.this);

        recyclerView = findViewById(R.id.imagegallery);
        recyclerView.setHasFixedSize(true);
        // Two grid columns from ICE_CREAM_SANDWICH onward, one column before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        } else {

            layoutManager = new GridLayoutManager(getApplicationContext(), 1);
        }


        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        // Loaded before the tabs are wired, so the in-memory list matches the file from the start.
        favoritList = readFavorit();


        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        diceContainer = findViewById(R.id.diceContainer);

        spinner = findViewById(R.id.catigories);


        // This local ArrayAdapter hides the static MyAdapter field of the same name for the rest
        // of onCreate.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.catigories, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);


        // Selecting the dashboard fires the navigation listener, which reads the spinner's current
        // label, so the spinner adapter has to be set above first.
        navigation.setSelectedItemId(R.id.navigation_dashboard);

    }

    /**
     * Deserializes the list from favorit.images; a missing or unreadable file is caught and an
     * empty list is returned, so the first launch starts with no favorites.
     */
    private ArrayList<Integer> readFavorit() {

        ArrayList<Integer> imgInts = new ArrayList<Integer>();
        try {
            File path = getApplicationContext().getFilesDir();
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
     * Wraps each ID in a CreateList, in input order.
     */
    private ArrayList<CreateList> prepareData(Integer[] image_ids) {

        ArrayList<CreateList> theimage = new ArrayList<>();
        for (int i = 0; i < image_ids.length; i++) {
            CreateList createList = new CreateList();
            createList.setImage_ID(image_ids[i]);
            theimage.add(createList);
        }
        return theimage;
    }

    /**
     * Maps a spinner label in any of the three languages tested (English, Russian, Spanish) to a
     * Constants array, then sets a fresh MyAdapter over it and shows the grid. For example,
     * "Втирка" and "Frotando" both select Constants.rubbingIn.
     */
    private void setScrollView(String value) {

        if (value.equals("All") || value.equals("Все") || value.equals("Todas")) {
            createLists = Constants.all;
        } else if (value.equals("Broken Glass") || value.equals("Битое стекло") || value.equals("Cristal roto")) {
            createLists = Constants.brokenGlass;
        } else if (value.equals("Rubbing-in") || value.equals("Втирка") || value.equals("Frotando")) {
            createLists = Constants.rubbingIn;
        } else if (value.equals("Knitted") || value.equals("Вязаный") || value.equals("Tejido de punto")) {
            createLists = Constants.knitted;
        } else if (value.equals("Gradient") || value.equals("Градиент") || value.equals("Gradiente")) {
            createLists = Constants.gradient;
        } else if (value.equals("Winter") || value.equals("Зимний") || value.equals("Invierno")) {
            createLists = Constants.winter;
        } else if (value.equals("Cats Eye") || value.equals("Кошачий глаз") || value.equals("Ojo de gato")) {
            createLists = Constants.catsEye;
        } else if (value.equals("French") || value.equals("Французский") || value.equals("Francés")) {
            createLists = Constants.french;
        } else if (value.equals("Nautical") || value.equals("Морской") || value.equals("Marino")) {
            createLists = Constants.nautical;
        } else if (value.equals("With Animals") || value.equals("С животными") || value.equals("Con animales")) {
            createLists = Constants.withAnimals;
        } else if (value.equals("With Pattern") || value.equals("С узорами") || value.equals("Con patrón")) {
            createLists = Constants.withPattern;
        } else if (value.equals("With Rhinestones") || value.equals("Со стразами") || value.equals("Con diamantes de imitación")) {
            createLists = Constants.withRhinestones;
        } else if (value.equals("Halloween") || value.equals("Хеллоуин") || value.equals("Víspera de Todos los Santos"))
            createLists = Constants.halloween;

        adapter = new MyAdapter(getApplicationContext(), createLists);
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);

    }

    /**
     * Casts the chosen entry to String and rebuilds the grid for that category.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        String value = (String) adapterView.getItemAtPosition(i);
        setScrollView(value);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        // Hides the grid when the spinner has no selection.
        recyclerView.setVisibility(View.INVISIBLE);
    }


    /**
     * Each branch sets the visibility of diceContainer, spinner and recyclerView and the
     * isFavorite flag for its tab, then returns true to mark the item selected; any other ID
     * returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            switch (item.getItemId()) {
                case R.id.navigation_home:

                    try {
                        diceContainer.setVisibility(View.VISIBLE);
                        isFavorite = false;
                        recyclerView.setVisibility(View.INVISIBLE);
                        spinner.setVisibility(View.INVISIBLE);
                        res = getResources();
                        makeMoney();
                        // Outside favorites a long press adds the shown image's ID; inside
                        // favorites it removes the ID and rebuilds the favorites grid from the
                        // file. Only the add branch returns true, so a delete press is not
                        // reported as consumed.
                        diceContainer.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {

                                if (!isFavorite) {
                                    writeFavorit(diceImages[roll[0]]);

                                    if (isAlreadyAdded) {
                                        Toast.makeText(getApplicationContext(), "Image already added", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "Image added to favorite list", Toast.LENGTH_SHORT).show();
                                    }

                                    return true;
                                } else {
                                    deleteFavorit(diceImages[roll[0]]);
                                    adapter = new MyAdapter(getApplicationContext(), arrayListToIntegerArray(readFavorit()));
                                    getRecyclerView().setAdapter(adapter);
                                    Toast.makeText(getApplicationContext(), "Image deleted from favorite list", Toast.LENGTH_SHORT).show();
                                }

                                return false;
                            }
                        });
                        diceContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The container's position in the window is written into
                                // OnSwipeTouchListener's static start coordinates before rolling.
                                int[] ints = new int[2];
                                v.getLocationInWindow(ints);
                                OnSwipeTouchListener.e1X = ints[0];
                                OnSwipeTouchListener.e1Y = ints[1];

                                try {
                                    rollDice();
                                } catch (Exception e) {

                                }
                            }
                        });

                        die1 = findViewById(R.id.die1);


                        // Built on the main thread, so handleMessage runs there; the worker thread
                        // in doRoll only sends messages and never touches the view itself. A new
                        // one is created on each home selection.
                        animationHandler = new Handler() {
                            public void handleMessage(Message msg) {
                                die1.setImageDrawable(res.getDrawable(Constants.all[roll[0]]));
                            }
                        };

                        // Registered again on each home selection at game rate, after which
                        // onSensorChanged can start rolls.
                        sensorMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
                        sensorMgr.registerListener(MainActivity.this,
                                sensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_GAME);
                        // Rolls once right away so the view shows an image when the tab opens.
                        rollDice();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;

                case R.id.navigation_dashboard:

                    makeMoney();
                    diceContainer.setVisibility(View.INVISIBLE);
                    isFavorite = false;

                    String query = spinner.getSelectedItem().toString();
                    setScrollView(query);
                    adapter = new MyAdapter(getApplicationContext(), createLists);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    spinner.setVisibility(View.VISIBLE);


                    return true;

                case R.id.navigation_notifications:

                    makeMoney();
                    diceContainer.setVisibility(View.INVISIBLE);

                    isFavorite = true;
                    spinner.setVisibility(View.INVISIBLE);
                    adapter = new MyAdapter(getApplicationContext(), arrayListToIntegerArray(readFavorit()));

                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);

                    return true;
            }
            return false;
        }
    };


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Starts a background thread that calls doRoll three times, each showing a new random image
     * about delayTime ms after the last.
     */
    private void rollDice() {
        try {
            if (!paused) {
                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        for (int i = 0; i < 3; i++) {
                            doRoll();
                        }
                    }
                });
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks an index from 0 to Constants.all.length - 1, asks the Handler to display it, then
     * sleeps. Any exception is printed and skipped, including a null animationHandler before the
     * home tab has ever run.
     */
    private void doRoll() {
        try {
            roll[0] = randomGen.nextInt(Constants.all.length);
            diceSum = roll[0] + 2;
            synchronized (getLayoutInflater()) {
                animationHandler.sendEmptyMessage(0);
            }
            Thread.sleep(delayTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor mySensor = event.sensor;

        if (mySensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

            long curTime = System.currentTimeMillis();
            // only allow one update every UPDATE_DELAY ms.
            if ((curTime - lastUpdate) > UPDATE_DELAY) {
                long diffTime = (curTime - lastUpdate);
                lastUpdate = curTime;

                x = event.values[0];
                y = event.values[1];
                z = event.values[2];

                // Rate is the absolute change of the summed components divided by the elapsed ms,
                // times 10000. For example, a change of 5 over 60 ms gives about 833, above 800,
                // so it rolls; the same change over 70 ms gives about 714 and does not.
                float speed = Math.abs(x + y + z - last_x - last_y - last_z) / diffTime * 10000;

                if (speed > SHAKE_THRESHOLD) {
                    rollDice();
                }
                // Previous values change only for accepted samples, so each difference covers the
                // same interval as diffTime.
                last_x = x;
                last_y = y;
                last_z = z;
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
