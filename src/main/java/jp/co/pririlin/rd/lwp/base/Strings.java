/*
 * Exposes the library's string resource ids as public static int constants.
 */
package jp.co.pririlin.rd.lwp.base;

/**
 * String resource ids the library uses.
 */
public final class Strings {
    public static final int savingImage = R.string.saving_image;
    public static final int imageSaved = R.string.image_saved;
    public static final int outOfMemory = R.string.out_of_memory;
    public static final int blankTitle = R.string.blank_title;
    public static final int customTitle = R.string.custom_title;
    public static final int customImageNote = R.string.custom_image_note;
    /**
     * Category titles, one for each depth layer: far, middle and near.
     */
    public static final int layerFar = R.string.layer_far;
    public static final int layerMiddle = R.string.layer_middle;
    public static final int layerNear = R.string.layer_near;

    private Strings() {
    }
}
