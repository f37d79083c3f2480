/*
 * Stand-in for libGDX's file handle (the engine is not rebuilt here), under the short name the
 * library imports. Absolute handles are plain files; Internal ones are resources on the class path,
 * where the library's caller ships them.
 */
package com.badlogic.gdx.c;

import com.badlogic.gdx.f;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class a {
    public final String path;
    public final f type;

    public a(String path, f type) {
        this.path = path;
        this.type = type;
    }

    /** Whether the file exists. */
    public boolean c() {
        return type == f.Absolute ? new File(path).exists() : a.class.getClassLoader().getResource(path) != null;
    }

    public a child(String name) {
        return new a(path + "/" + name, type);
    }

    public InputStream read() throws FileNotFoundException {
        InputStream in = type == f.Absolute ? new FileInputStream(path) : a.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            throw new FileNotFoundException(path);
        }
        return in;
    }
}
