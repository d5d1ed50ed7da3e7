/*
 * Package-private callback contract taking drag offsets, fling start and velocity, and scale with
 * focus.
 */
package catalog.nails.egorkovv.nails;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
