/*
 * Stand-in for libGDX's 2-D vector (the engine is not rebuilt here), under the short name the
 * library imports: x in e, y in f.
 */
package com.badlogic.gdx.d;

public final class e {
    public float e;
    public float f;

    public e() {
    }

    public e(float x, float y) {
        this.e = x;
        this.f = y;
    }

    /** A copy. */
    public e a() {
        return new e(e, f);
    }

    /** Shifts x by the given amount. */
    public e a(float x) {
        e += x;
        return this;
    }

    /** Moves against v. */
    public e a(e v) {
        e -= v.e;
        f -= v.f;
        return this;
    }

    /** Moves along v. */
    public e b(e v) {
        e += v.e;
        f += v.f;
        return this;
    }
}
