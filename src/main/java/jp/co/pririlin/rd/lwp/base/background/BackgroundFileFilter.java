/*
 * Accepts only the files that BackgroundStore wrote for one owner class and one depth layer, by
 * matching the shared name prefix "<owner class>_bg_<layer>_".
 */
package jp.co.pririlin.rd.lwp.base.background;

import java.io.File;
import java.io.FilenameFilter;

import jp.co.pririlin.rd.lwp.base.pref.DepthLayer;

final class BackgroundFileFilter implements FilenameFilter {
	final BackgroundStore store;
	private final DepthLayer depth;

	BackgroundFileFilter(BackgroundStore backgroundStore, DepthLayer depth) {
		this.store = backgroundStore;
		this.depth = depth;
	}

	@Override
	public final boolean accept(File dir, String name) {
		// The trailing underscore makes the match stop at the full layer name, so one layer's
		// filter does not pick up another layer's files.
		return name.startsWith(this.store.ownerClass.getName() + "_bg_" + this.depth.name() + "_");
	}
}
