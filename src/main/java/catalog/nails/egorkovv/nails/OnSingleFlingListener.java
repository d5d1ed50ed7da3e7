/*
 * Fling callback that takes both MotionEvents and the velocities and returns a boolean.
 */
package catalog.nails.egorkovv.nails;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

	boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

}
