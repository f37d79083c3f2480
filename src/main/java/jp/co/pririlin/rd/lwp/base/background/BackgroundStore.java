/*
 * Stores background images for each depth layer as PNG tiles in the app's private files directory,
 * and keeps each layer's cropped size in SharedPreferences. saveAll decodes up to three image
 * paths, one each for FAR, MIDDLE and NEAR, and passes each bitmap to saveBitmap. saveBitmap first
 * deletes the layer's old files, then records the size and writes 256x256 tiles. Every file name
 * shares the prefix "<owner class>_bg_<layer>_", which BackgroundFileFilter matches, so
 * openBackgroundStream, getBackgroundFile and getTileFile must build names the same way. Readers
 * use getWidth, getHeight and getTileFile to find the saved tiles.
 */
package jp.co.pririlin.rd.lwp.base.background;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import jp.co.pririlin.rd.lwp.base.BitmapLoader;
import jp.co.pririlin.rd.lwp.base.GDXWallpaperBase;
import jp.co.pririlin.rd.lwp.base.Logger;
import jp.co.pririlin.rd.lwp.base.Strings;
import jp.co.pririlin.rd.lwp.base.pref.DepthLayer;

public final class BackgroundStore {
	private final ContextWrapper context;
	private final SharedPreferences prefs;
	/**
	 * Turned off for good by disableToasts. It controls every toast the save methods show.
	 */
	private boolean showToasts = true;
	/**
	 * Its class name forms the start of every file name, so several owners can share one files
	 * directory without clashing.
	 */
	final Class ownerClass;

	public BackgroundStore(ContextWrapper context, SharedPreferences prefs, Class ownerClass) {
		this.context = context;
		this.prefs = prefs;
		this.ownerClass = ownerClass;
	}

	private static void log(String msg) {
		Logger.log("GDX", "SettingBase: " + msg);
	}

	/**
	 * A null or empty path skips the layer and leaves its old tiles in place. The image is decoded
	 * from assets, and the scale factor is passed on to the loader.
	 */
	private void saveImageFromPath(DepthLayer layer, String path, float scale) {
		if (path != null && path.length() > 0) {
			if (this.showToasts)
				Toast.makeText(this.context, Strings.savingImage, 1).show();
			Bitmap bmp = BitmapLoader.decodeSampled(BitmapLoader.createAssetOpener(this.context), path, scale);

			saveBitmap(layer, bmp);
		}
	}

	/**
	 * Builds the same name that getBackgroundFile resolves. A missing-file failure is rethrown
	 * unchecked, which ends the save of the current tile loop.
	 */
	private FileOutputStream openBackgroundStream(DepthLayer layer, String name) {
		try {
			return this.context.openFileOutput(this.ownerClass.getName() + "_bg_" + layer.name() + "_" + name, ContextWrapper.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static String widthKey(DepthLayer layer) {
		return layer.name() + "_W";
	}

	private static String heightKey(DepthLayer layer) {
		return layer.name() + "_H";
	}

	/**
	 * Returns 0 until saveBitmap has stored a width for the layer.
	 */
	public final int getWidth(DepthLayer layer) {
		return this.prefs.getInt(widthKey(layer), 0);
	}

	/**
	 * Tile names come from the pixel offsets of the tile's top-left corner, for example
	 * peace_256_0.png for the second column of the first row.
	 */
	public final File getTileFile(DepthLayer layer, int x, int y) {
		return getBackgroundFile(layer, "peace_" + x + "_" + y + ".png");
	}

	/**
	 * Only builds the path. It neither checks for nor creates the file.
	 */
	public final File getBackgroundFile(DepthLayer layer, String name) {
		File dir = this.context.getFilesDir();
		File file = new File(dir, this.ownerClass.getName() + "_bg_" + layer.name() + "_" + name);

		return file;
	}

	public final void disableToasts() {
		this.showToasts = false;
	}

	/**
	 * Crops the bitmap around its center, stores the cropped size and writes
	 * the area out as 256x256 PNG tiles. The bitmap is recycled afterwards.
	 */
	public final void saveBitmap(DepthLayer layer, Bitmap bitmap) {
		// The Toast durations are Android's LENGTH_LONG (1) and LENGTH_SHORT (0).
		if (this.showToasts) {
			Toast.makeText(this.context, Strings.savingImage, 1).show();
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		GDXWallpaperBase.refreshLayer(layer);

		// The "whole.png" name is used only to reach the files directory, through the file's
		// parent, for the cleanup below.
		File whole = getBackgroundFile(layer, "whole.png");

		File dir = whole.getParentFile();
		// Old tiles are deleted before new ones are written, so a smaller image leaves no stale
		// tiles from a larger earlier image.
		for (File f : dir.listFiles(new BackgroundFileFilter(this, layer))) {
			boolean result = f.delete();
			Logger.log("GDX", "deleteFiles() result = " + result + " : " + f.getAbsolutePath());
		}
		try {
			int centerX = bitmap.getWidth() / 2;
			int centerY = bitmap.getHeight() / 2;

			log(String.format("%s[bitmap]w/h(%d, %d) [bm center]x/y[%d, %d]", layer.name(), bitmap.getWidth(), bitmap.getHeight(), centerX, centerY));

			// With integer division an odd size loses one pixel. For example, width 1001 gives
			// centerX 500 and left 0, right 1000, so the width is 1000.
			Rect orgPos = new Rect(centerX - w / 2, centerY - h / 2, centerX + w / 2, centerY + h / 2);

			orgPos.left = Math.max(0, orgPos.left);
			orgPos.top = Math.max(0, orgPos.top);
			orgPos.right = Math.min(bitmap.getWidth(), orgPos.right);
			orgPos.bottom = Math.min(bitmap.getHeight(), orgPos.bottom);

			log(String.format("%s[crop-rect]left/top(%d, %d) right/bottom(%d, %d) w/h(%d, %d)", layer.name(), orgPos.left, orgPos.top, orgPos.right, orgPos.bottom, orgPos.width(), orgPos.height()));
			
			int bmp_w= orgPos.width();
			SharedPreferences.Editor editor = this.prefs.edit();
			editor.putInt(widthKey(layer), bmp_w);
			// The width and height are committed before any tile is written, so readers see the
			// new size even if tiling later fails.
			editor.commit();

			int bmp_h= orgPos.height();

			editor = this.prefs.edit();
			editor.putInt(heightKey(layer), bmp_h);
			editor.commit();
			
			int bmp_w1 = orgPos.width();
			int bmp_h1 = orgPos.height();

			int i = 256;
			int j = 256;

			Matrix matrix = new Matrix();
			Paint paint = new Paint();

			// Tiles run column by column in 256-pixel steps. A 600-pixel width gives x = 0, 256
			// and 512, and the last column takes min(256, 600 - 512) = 88 pixels.
			for (int x = 0; x < bmp_w1; x += 256) {
				for (int y = 0; y < bmp_h1; y += 256) {
					Bitmap p = Bitmap.createBitmap(bitmap, orgPos.left + x, orgPos.top + y, Math.min(i, bmp_w1 - x), Math.min(j, bmp_h1 - y));

					// Edge tiles are padded to the full tile size
					if ((256 != p.getHeight()) || (256 != p.getWidth())) {
						// The smaller edge tile is drawn at the top-left of a transparent or blank
						// 256x256 bitmap, so every saved tile has the same size.
						Bitmap b2 = Bitmap.createBitmap(256, 256, p.getConfig());

						Canvas canvas = new Canvas(b2);
						canvas.drawBitmap(p, matrix, paint);
						canvas.save();
						p= b2;
					}
					OutputStream stream = openBackgroundStream(layer, "peace_" + x + "_" + y + ".png");
					Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
					ByteArrayOutputStream bytestream = new ByteArrayOutputStream();

					// The PNG is encoded into memory first and then written in one call. Any write
					// failure is rethrown unchecked after the stream is closed.
					p.compress(format, 100, bytestream);
					byte[] byteArray = bytestream.toByteArray();
					try {
						stream.write(byteArray, 0, byteArray.length);
					} catch (Exception e) {
						throw new RuntimeException(e);
					} finally {
						try {
							stream.close();
						} catch (Exception ignored) {
						}
					}
					log("file saved : " + getTileFile(layer, x, y).getAbsolutePath());
				}
			}
			if (this.showToasts) {
				Toast.makeText(this.context, Strings.imageSaved, 0).show();

				// Returning here still runs the finally block, so the source bitmap is recycled on
				// every path.
				return;
			}
		} catch (OutOfMemoryError e) {
			Logger.error("GDX", "saving " + layer.name() + " ran out of memory", e);
			if (this.showToasts)
				Toast.makeText(this.context, Strings.outOfMemory, 1).show();
		} finally {
			// The caller must not use the bitmap after this call.
			bitmap.recycle();
		}
	}

	/**
	 * The array needs at least three entries, in FAR, MIDDLE, NEAR order.
	 */
	public final void saveAll(String[] bgLbPaths, float scale) {
		saveImageFromPath(DepthLayer.FAR, bgLbPaths[0], scale);
		saveImageFromPath(DepthLayer.MIDDLE, bgLbPaths[1], scale);
		saveImageFromPath(DepthLayer.NEAR, bgLbPaths[2], scale);
	}

	public final int getHeight(DepthLayer layer) {
		return this.prefs.getInt(heightKey(layer), 0);
	}
}
