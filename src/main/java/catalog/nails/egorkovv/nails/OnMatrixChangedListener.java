/*
 * Single-method callback that receives a RectF on each matrix change.
 */
package catalog.nails.egorkovv.nails;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

	void onMatrixChanged(RectF rect);

}
