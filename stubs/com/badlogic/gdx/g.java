/*
 * Stand-in for libGDX's global file access (the engine is not rebuilt here), under the short name
 * the library imports: g.e hands out file handles.
 */
package com.badlogic.gdx;

import com.badlogic.gdx.c.a;

public final class g {
    public static final g e = new g();

    public a a(String path, f type) {
        return new a(path, type);
    }

    /** An absolute file handle. */
    public a c(String path) {
        return new a(path, f.Absolute);
    }
}
