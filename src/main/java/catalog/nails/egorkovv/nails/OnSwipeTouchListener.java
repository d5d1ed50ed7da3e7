package catalog.nails.egorkovv.nails;

/**
 * Holds the window position of the view last tapped before the image changes or the pager opens.
 */
public class OnSwipeTouchListener {

    public static float e1X;
    public static float e1Y;
}
