/*
 * Single-method callback that receives the tapped View and the tap's x and y.
 */
package catalog.nails.egorkovv.nails;

import android.view.View;

public interface OnViewTapListener {

	void onViewTap(View view, float x, float y);

}
