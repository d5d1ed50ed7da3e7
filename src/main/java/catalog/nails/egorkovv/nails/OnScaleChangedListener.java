/*
 * Single-method callback that receives a scale factor and the focus point.
 */
package catalog.nails.egorkovv.nails;

public interface OnScaleChangedListener {

	void onScaleChange(float scaleFactor, float focusX, float focusY);

}
