/*
 * Describes one background preset: its key, a title string resource, per-depth LayerOptions for
 * FAR, MIDDLE and NEAR, whether a user image is allowed, an icon and an HTML footer. Two shared
 * presets, blank and custom, are built once in the static initializer; other presets come through
 * the public constructor, which wraps three texts into LayerOptions. Rows in the preset list read
 * the title, image note and footer and join them into one HTML label.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import android.content.res.Resources;
import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

import jp.co.pririlin.rd.lwp.base.IconIds;
import jp.co.pririlin.rd.lwp.base.Strings;

public final class BackgroundOption {
    public static BackgroundOption blankOption;
    public static BackgroundOption customOption;
    /**
     * Null means getIconRes falls back to IconIds.iconId; only setIconRes fills it.
     */
    private Integer iconOverride;
    private String[] extras;

    static  {
        // Both shared presets pass null texts, so each of their layers has hasText false.
        BackgroundOption blankOption = new BackgroundOption("BLANK",
                Strings.blankTitle,
                new LayerOptions(null),
                new LayerOptions(null),
                new LayerOptions(null),
                false).setIconRes(android.R.drawable.ic_delete);
        // The footer is HTML and starts with a line break because the list row appends it right
        // after the title and image note.
        blankOption.footer = "<br/><small>背景画像を表示しないモードです。</small>";
        BackgroundOption.blankOption = blankOption;

        BackgroundOption customOption = new BackgroundOption("CUSTOM", Strings.customTitle,
                new LayerOptions(null),
                new LayerOptions(null),
                new LayerOptions(null),
                true).setIconRes(android.R.drawable.ic_menu_gallery);
        customOption.footer = "<br/><small>ギャラリーから背景画像を選択するモードです。設定画面の「背景(○○のレイヤ)」＞「背景画像ファイル」をタップして背景画像を選択してください。</small>";
        BackgroundOption.customOption = customOption;
    }

    private final Map layers = new HashMap();
    private final String key;
    private final String title;
    private final Integer titleRes;
    private final boolean allowsImage;
    private String footer = "";
    private String helpText = "";

    /**
     * Texts are given in FAR, MIDDLE, NEAR order; a null text yields a layer with no text.
     */
    public BackgroundOption(String key, int titleRes, String text1, String text2, String text3, boolean allowsImage) {
        this(key, titleRes, new LayerOptions(text1), new LayerOptions(text2), new LayerOptions(text3), allowsImage);
    }

    private BackgroundOption(String key,
                            int titleRes,
                            LayerOptions layerOptions1,
                            LayerOptions layerOptions2,
                            LayerOptions layerOptions3,
                            boolean allowsImage) {
        this(key, Integer.valueOf(titleRes), layerOptions1, layerOptions2, layerOptions3, allowsImage);
    }

    private BackgroundOption(String key, Integer titleRes, LayerOptions layerOptions1,
                             LayerOptions layerOptions2, LayerOptions layerOptions3, boolean allowsImage) {
        this.key = key;
        this.titleRes = titleRes;
        // title is always null here, so getTitle always resolves titleRes from resources.
        title = null;
        this.allowsImage = allowsImage;
        layers.put(DepthLayer.FAR, layerOptions1);
        layers.put(DepthLayer.MIDDLE, layerOptions2);
        layers.put(DepthLayer.NEAR, layerOptions3);
    }

    /**
     * Returns this so the static initializer can chain it onto the constructor.
     */
    private BackgroundOption setIconRes(int i) {
        iconOverride = i;
        return this;
    }

    public static int getTranslucentWhite() {
        // Alpha 200 of 255 gives white at about 78% opacity.
        return Color.argb(200, 255, 255, 255);
    }

    public static int getBlack() {
        return Color.argb(255, 0, 0, 0);
    }

    public final String getTitle(Resources r) {
        return title != null ? title : r.getString(titleRes);
    }

    public final String getImageNote(Resources r, boolean locking) {
        // Returns a line break plus the custom image note only when both flags hold; otherwise an
        // empty string, so appending it adds nothing.
        return allowsImage && locking ? "<br/>" + r.getString(Strings.customImageNote) : "";
    }

    public final LayerOptions getLayerSettings(DepthLayer depthLayer) {
        // The constructor puts all three DepthLayer values, so a non-null layer always finds an
        // entry.
        return (LayerOptions) layers.get(depthLayer);
    }

    public final String[] getExtras() {
        return extras;
    }

    public final String getKey() {
        return key;
    }

    public final boolean isImageAllowed() {
        return allowsImage;
    }

    public final String getDescription() {
        return footer;
    }

    public final String getHelpText() {
        return helpText;
    }

    public final int getIconRes() {
        return iconOverride == null ? IconIds.iconId : iconOverride;
    }
}
