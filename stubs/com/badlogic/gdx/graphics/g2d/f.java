/*
 * Stand-in for libGDX's particle emitter (the engine is not rebuilt here), under the short name the
 * library imports. It keeps its position, whether it emits and the values set on it; while it emits,
 * a draw puts its image at its position.
 */
package com.badlogic.gdx.graphics.g2d;

public final class f {
    /** A numeric setting of the emitter. */
    public static final class Value {
        private float value;

        public void a(float value) {
            this.value = value;
        }

        public float b() {
            return value;
        }
    }

    /** The emitter's spawn shape setting. */
    public static final class ShapeValue {
        public n shape;

        public void a(n shape) {
            this.shape = shape;
        }
    }

    public final String name;
    private final com.badlogic.gdx.graphics.n image;
    private final int size;
    private float x;
    private float y;
    public boolean emitting = true;
    public int maxParticleCount;
    private final Value life = new Value();
    private final Value duration = new Value();
    private final Value spawnWidth = new Value();
    private final Value spawnHeight = new Value();
    private final ShapeValue spawnShape = new ShapeValue();

    f(String name, com.badlogic.gdx.graphics.n image, int size) {
        this.name = name;
        this.image = image;
        this.size = size;
    }

    /** Sets the position. */
    public void a(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float g() {
        return x;
    }

    public float h() {
        return y;
    }

    /** The particle image, null when the effect file names none. */
    public com.badlogic.gdx.graphics.n a() {
        return image;
    }

    public void a(q batch, float delta) {
        if (emitting) {
            batch.a(image, x, y, size, size, size, size);
        }
    }

    public void a(boolean emitting) {
        this.emitting = emitting;
    }

    public void a(int maxParticleCount) {
        this.maxParticleCount = maxParticleCount;
    }

    public Value b() {
        return life;
    }

    public Value c() {
        return duration;
    }

    public Value d() {
        return spawnWidth;
    }

    public Value e() {
        return spawnHeight;
    }

    public ShapeValue f() {
        return spawnShape;
    }
}
