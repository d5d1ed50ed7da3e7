/*
 * Single-method callback that receives an ImageView and the tap's x and y.
 */
package catalog.nails.egorkovv.nails;

import android.widget.ImageView;

public interface OnPhotoTapListener {

	void onPhotoTap(ImageView view, float x, float y);

}
