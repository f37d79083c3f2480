/*
 * One preference for each depth layer that asks the system for an image with request code 100 plus
 * the layer's ordinal. The settings activity sends the answer back to onImagePicked, which reads
 * the chosen content URI through the content resolver, decodes it at full scale and saves it as
 * that layer's image in the shared background store.
 */
package jp.co.pririlin.rd.lwp.base.pref;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import jp.co.pririlin.rd.lwp.base.BitmapLoader;
import jp.co.pririlin.rd.lwp.base.R;

/**
 * A layer's background file: a click asks the gallery for an image, which becomes the layer's tiles.
 */
public final class BgFileSelectPreference extends android.preference.Preference {
    /** The request code of FAR; MIDDLE and NEAR follow. */
    static final int REQUEST_PICK = 100;
    private final GDXWPSettingsBase settings;
    private final DepthLayer layer;

    public BgFileSelectPreference(GDXWPSettingsBase settings, DepthLayer layer) {
        super(settings);
        this.settings = settings;
        this.layer = layer;
        // Uses the layer's fileKey, which is also the key onActivityResult looks up to send the
        // result back here.
        setKey(layer.fileKey);
        setTitle(R.string.layer_file);
    }

    @Override
    protected void onClick() {
        // Ordinal 0 gives 100, 1 gives 101, 2 gives 102.
        this.settings.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
                REQUEST_PICK + this.layer.ordinal());
    }

    /**
     * A cancelled pick changes nothing.
     */
    void onImagePicked(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        final ContentResolver resolver = this.settings.getContentResolver();
        // The path is the content URI in string form; parsing it back lets the decoder read
        // gallery content through the resolver.
        BitmapLoader.Opener opener = new BitmapLoader.Opener() {
            @Override
            public InputStream open(String path) throws IOException {
                return resolver.openInputStream(Uri.parse(path));
            }
        };
        // A scale of 1.0 gives inSampleSize 1, so the image is decoded at full size.
        GDXWPSettingsBase.openStore(this.settings)
                .saveBitmap(this.layer, BitmapLoader.decodeSampled(opener, data.getData().toString(), 1.0F));
    }
}
