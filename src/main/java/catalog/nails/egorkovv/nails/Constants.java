/*
 * Holds a static catalogue of drawable ids: twelve category arrays of two images each, plus all,
 * which lists the same 24 ids in category order. all is written out by hand rather than built from
 * the category arrays. Adding an image therefore means editing its category and the matching spot
 * in all. Tests index all by position and compare category arrays with the gallery contents.
 */
package catalog.nails.egorkovv.nails;

/**
 * The catalogue: drawable ids of each category, and of all of them together.
 */
public class Constants {

    /**
     * Category k's two images sit at all[2k] and all[2k+1]. For example, winter is k = 4, so its
     * images are all[8] and all[9].
     */
    public static final int[] brokenGlass = {R.drawable.broken_glass_1, R.drawable.broken_glass_2};
    public static final int[] rubbingIn = {R.drawable.rubbing_in_1, R.drawable.rubbing_in_2};
    public static final int[] knitted = {R.drawable.knitted_1, R.drawable.knitted_2};
    public static final int[] gradient = {R.drawable.gradient_1, R.drawable.gradient_2};
    public static final int[] winter = {R.drawable.winter_1, R.drawable.winter_2};
    public static final int[] catsEye = {R.drawable.cats_eye_1, R.drawable.cats_eye_2};
    public static final int[] french = {R.drawable.french_1, R.drawable.french_2};
    public static final int[] nautical = {R.drawable.nautical_1, R.drawable.nautical_2};
    public static final int[] withAnimals = {R.drawable.with_animals_1, R.drawable.with_animals_2};
    public static final int[] withPattern = {R.drawable.with_pattern_1, R.drawable.with_pattern_2};
    public static final int[] withRhinestones = {R.drawable.with_rhinestones_1, R.drawable.with_rhinestones_2};
    public static final int[] halloween = {R.drawable.halloween_1, R.drawable.halloween_2};

    /**
     * Order matters because a position here is a pager page index. all[2] is rubbing_in_1, the
     * page that a tap on grid cell 2 opens.
     */
    public static final int[] all = {
            R.drawable.broken_glass_1, R.drawable.broken_glass_2,
            R.drawable.rubbing_in_1, R.drawable.rubbing_in_2,
            R.drawable.knitted_1, R.drawable.knitted_2,
            R.drawable.gradient_1, R.drawable.gradient_2,
            R.drawable.winter_1, R.drawable.winter_2,
            R.drawable.cats_eye_1, R.drawable.cats_eye_2,
            R.drawable.french_1, R.drawable.french_2,
            R.drawable.nautical_1, R.drawable.nautical_2,
            R.drawable.with_animals_1, R.drawable.with_animals_2,
            R.drawable.with_pattern_1, R.drawable.with_pattern_2,
            R.drawable.with_rhinestones_1, R.drawable.with_rhinestones_2,
            R.drawable.halloween_1, R.drawable.halloween_2};
}
