/*
 * Stand-in for libGDX's file types (the engine is not rebuilt here), under the short name the
 * library imports: Internal files ship with the app on its class path, Absolute ones are plain
 * files.
 */
package com.badlogic.gdx;

public enum f {
    Internal, Absolute
}
