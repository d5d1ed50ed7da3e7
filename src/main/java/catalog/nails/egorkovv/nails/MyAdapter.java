/*
 * Feeds a RecyclerView grid of drawable resource IDs, loading each cell's image with Picasso and
 * giving each cell a tap handler and a long-press handler. A long press either adds the image's ID
 * to a favorites list, serialized as an ArrayList<Integer> in the app's files directory and
 * mirrored in MainActivity.favoritList, or, when MainActivity.isFavorite is set, removes it and
 * rebuilds MainActivity.adapter's array from the file. A tap opens ViewPagerActivity with the
 * whole ID array and the tapped position. Each favorites write first reads the file, then edits
 * the list, then overwrites the whole file.
 */
package catalog.nails.egorkovv.nails;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
    private Context context;
    /**
     * Static, so any assignment through any instance (the constructor, or
     * MainActivity.adapter.galleryList) replaces the single array that every MyAdapter binds and
     * counts from.
     */
    public static int[] galleryList;
    /**
     * Constructor takes an array of Drawable resources as images
     *
     * @param context MainActivity
     * @param imgRes  Drawable array
     */
    public MyAdapter(Context context, int[] imgRes) {
        // Keeps a reference to the caller's array, not a copy, so later changes to that array show
        // up in binding and in getItemCount.
        this.galleryList = imgRes;
        this.context = context;
    }

    /**
     * Reassigned on every onCreateViewHolder call, so it refers only to the most recently created
     * holder.
     */
    public ViewHolder holder;

    /**
     * Inner class for view holding
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;

        public ViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img);
        }

        /**
         * Notifies the removal at position and a change over amount items from there; galleryList
         * itself is left for the caller to update.
         */
        public void removeAt(int position, int amount) {
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, amount);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_layout, parent, false);
        // return a new view holder
        holder = new ViewHolder(itemLayoutView);
        return holder;
    }

    /**
     * Result flag set by writeFavorit and read right after it by the long-press handler; one value
     * is shared by all cells of this adapter.
     */
    private boolean isAlreadyAdded = false;
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Every cell is decoded to 300x300 and center-cropped, so cells have the same size
        // whatever the drawable's shape.
        Picasso.with(context).load(galleryList[position]).resize(300,300).centerCrop().into(holder.img);
        holder.img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // In add mode writeFavorit sets isAlreadyAdded to true if the ID was already
                // stored, and that flag picks which toast is shown.
                if (!MainActivity.isFavorite) {
                    writeFavorit(galleryList[position]);
                    if (isAlreadyAdded) {
                        Toast.makeText(context, "Image already added", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Image added to favorite list", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else {
                    // The ID is removed from the file, the shared array is rebuilt from what
                    // remains, and the row is announced as removed. Example: with 5 favorites and
                    // position 2, the array becomes length 4, then notifyItemRemoved(2) and
                    // notifyItemRangeChanged(2, 4) run.
                    deleteFavorit(galleryList[position]);
                    MainActivity.adapter.galleryList = MainActivity.arrayListToIntegerArray(readFavorit());
                    MainActivity.adapter.notifyItemRemoved(position);
                    MainActivity.adapter.notifyItemRangeChanged(position, MainActivity.adapter.galleryList.length);
                    Toast.makeText(context, "Image deleted from favorite list", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
        });
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.makeMoneyAdapter();
                int[] location = new int[2];
                // The tapped view's window coordinates are stored in OnSwipeTouchListener's static
                // e1X and e1Y before the viewer starts.
                v.getLocationInWindow(location);
                OnSwipeTouchListener.e1X = location[0];
                OnSwipeTouchListener.e1Y = location[1];
                Context context = holder.itemView.getContext();
                MainActivity.currentImg = position;
                Intent viewPagerIntent = new Intent(context, ViewPagerActivity.class);
                // ViewPagerActivity.onCreate reads these extras under the same keys, imageList and
                // position.
                viewPagerIntent.putExtra("imageList", galleryList);
                viewPagerIntent.putExtra("position", position);
                context.startActivity(viewPagerIntent);
            }
        });
    }

    /**
     * Rewrites favorit.images without targetRes. Boxing with new Integer makes remove work by
     * value rather than by index, and only the first equal entry is removed.
     */
    private void deleteFavorit(int targetRes) {
        ArrayList<Integer> imgInts = readFavorit();
        imgInts.remove(new Integer(targetRes));
        MainActivity.favoritList.remove(new Integer(targetRes));
        try {
            File path = context.getFilesDir();
            File file = new File(path, "favorit.images");
            // Each write ends by marking the file read-only, so it is made writable again before
            // it is reopened.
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
     * Adds targetRes to the file and to MainActivity.favoritList only when the file lacks it, and
     * records which case happened in isAlreadyAdded; the file is rewritten in both cases.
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
            File path = context.getFilesDir();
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
     * Returns the deserialized list, or a fresh empty list if anything throws, for example when
     * the file does not exist yet on first use.
     */
    private ArrayList<Integer> readFavorit() {
        ArrayList<Integer> imgInts = new ArrayList<Integer>();
        try {
            File path = context.getFilesDir();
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


    @Override
    public int getItemCount() {
        return galleryList.length;
    }

}
