package jp.co.pririlin.rd.lwp.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images, downsampled, from a source that opens them by path.
 */
public final class BitmapLoader {
    public interface Opener {
        InputStream open(String path) throws IOException;
    }

    private BitmapLoader() {
    }

    /** Opens the app's assets. */
    public static Opener createAssetOpener(final Context context) {
        return new Opener() {
            @Override
            public InputStream open(String path) throws IOException {
                return context.getAssets().open(path);
            }
        };
    }

    /** A scale of 0.5 decodes every second pixel, 1.0 the whole image. */
    public static Bitmap decodeSampled(Opener opener, String path, float scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, Math.round(1.0F / scale));
        try (InputStream in = opener.open(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + path, e);
        }
    }
}
