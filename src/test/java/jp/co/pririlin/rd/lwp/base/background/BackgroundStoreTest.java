/*
 * Checks how BackgroundStore splits a saved bitmap into tile files, and that saving a layer again
 * removes all of its earlier tiles.
 */
package jp.co.pririlin.rd.lwp.base.background;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import jp.co.pririlin.rd.lwp.base.pref.DepthLayer;
import jp.co.pririlin.rd.lwp.base.pref.GDXWPSettingsBase;

@RunWith(RobolectricTestRunner.class)
public class BackgroundStoreTest {
    @Test
    public void resavingReplacesEveryTileAndOddSizesLoseTheirLastPixel() {
        Application app = RuntimeEnvironment.getApplication();
        BackgroundStore store = GDXWPSettingsBase.openStore(app);
        store.saveBitmap(DepthLayer.FAR, Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888));
        store.saveBitmap(DepthLayer.NEAR, Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
        // With 256-pixel tiles, FAR 600x300 makes 3 x 2 = 6 files and NEAR 300x100 makes 2 x 1,
        // hence 8.
        assertEquals(8, app.getFilesDir().list().length);

        store.saveBitmap(DepthLayer.FAR, Bitmap.createBitmap(201, 101, Bitmap.Config.ARGB_8888));
        assertEquals(200, store.getWidth(DepthLayer.FAR));
        assertEquals(100, store.getHeight(DepthLayer.FAR));
        String[] files = app.getFilesDir().list(new BackgroundFileFilter(store, DepthLayer.FAR));
        assertEquals(Arrays.asList(store.getTileFile(DepthLayer.FAR, 0, 0).getName()), Arrays.asList(files));
        // 201x101 is stored as 200x100 in one tile, so FAR's six old files are gone: 1 + NEAR's 2
        // = 3.
        assertEquals(3, app.getFilesDir().list().length);
    }
}
