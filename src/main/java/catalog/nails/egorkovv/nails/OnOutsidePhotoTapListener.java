/*
 * Single-method callback that receives the ImageView for an outside-photo tap.
 */
package catalog.nails.egorkovv.nails;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

	void onOutsidePhotoTap(ImageView imageView);

}
