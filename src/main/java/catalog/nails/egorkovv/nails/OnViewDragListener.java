/*
 * Single-method callback that receives a drag as float deltas dx and dy.
 */
package catalog.nails.egorkovv.nails;

public interface OnViewDragListener {

	void onDrag(float dx, float dy);

}
