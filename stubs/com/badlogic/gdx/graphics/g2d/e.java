/*
 * Stand-in for libGDX's particle effect (the engine is not rebuilt here), under the short name the
 * library imports. An effect file holds one block per emitter, blocks parted by blank lines: the
 * emitter's name on the first line, then "image: FILE" (in the images folder) and "size: PIXELS".
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.c.a;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public final class e {
    /** The effect's emitters. */
    public static final class Emitters extends ArrayList<f> {
        public f a(int index) {
            return get(index);
        }
    }

    private final Emitters emitters = new Emitters();

    public e() {
    }

    public Emitters a() {
        return emitters;
    }

    /** Loads the effect file; a missing or unreadable file is an error. */
    public void a(a effectFile, a imagesDir) {
        emitters.clear();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(effectFile.read(), StandardCharsets.UTF_8))) {
            String name = null;
            String image = null;
            int size = 1;
            for (String line = reader.readLine(); ; line = reader.readLine()) {
                if (line == null || line.trim().isEmpty()) {
                    if (name != null) {
                        emitters.add(new f(name, image == null ? null : new com.badlogic.gdx.graphics.n(imagesDir.child(image), false), size));
                    }
                    if (line == null) {
                        break;
                    }
                    name = null;
                    image = null;
                    size = 1;
                } else if (name == null) {
                    name = line.trim();
                } else if (line.startsWith("image:")) {
                    image = line.substring(6).trim();
                } else if (line.startsWith("size:")) {
                    size = Integer.parseInt(line.substring(5).trim());
                }
            }
        } catch (IOException ex) {
            throw new RuntimeException("Cannot load particle effect " + effectFile.path, ex);
        }
    }
}
