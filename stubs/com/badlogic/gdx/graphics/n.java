/*
 * Stand-in for libGDX's texture (the renderer is not rebuilt here), under the short name the
 * library imports: it holds its file and can be disposed.
 */
package com.badlogic.gdx.graphics;

import com.badlogic.gdx.c.a;

public final class n {
    public final a file;
    public boolean disposed;

    public n(a file, boolean useMipMaps) {
        this.file = file;
    }

    /** Disposes the texture. */
    public void b() {
        disposed = true;
    }
}
