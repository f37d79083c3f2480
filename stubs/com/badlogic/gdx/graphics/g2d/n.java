/*
 * Stand-in for libGDX's particle spawn shapes (the engine is not rebuilt here), under the short
 * name the library imports.
 */
package com.badlogic.gdx.graphics.g2d;

public enum n {
    square
}
