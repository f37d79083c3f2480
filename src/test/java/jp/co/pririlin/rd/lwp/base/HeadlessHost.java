package jp.co.pririlin.rd.lwp.base;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * The live-wallpaper host's part for the tests and the example: libGDX's headless application,
 * and in place of the device's OpenGL a GL20 that draws nothing and compiles every shader. Its
 * batch keeps the draws of the current frame.
 */
public final class HeadlessHost {
    /** One texture drawn at x, y; a particle's x, y is its sprite's first corner. */
    public static final class Draw {
        public final String file;
        public final float x;
        public final float y;

        Draw(Texture texture, float x, float y) {
            this.file = ((FileTextureData) texture.getTextureData()).getFileHandle().path();
            this.x = x;
            this.y = y;
        }
    }

    public static final class RecordingBatch extends SpriteBatch {
        public final List<Draw> draws = new ArrayList<Draw>();

        @Override
        public void begin() {
            draws.clear();
            super.begin();
        }

        @Override
        public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY,
                         int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
            draws.add(new Draw(texture, x, y));
            super.draw(texture, x, y, width, height, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
        }

        @Override
        public void draw(Texture texture, float[] spriteVertices, int offset, int count) {
            draws.add(new Draw(texture, spriteVertices[offset], spriteVertices[offset + 1]));
            super.draw(texture, spriteVertices, offset, count);
        }
    }

    /** Starts libGDX once; the scene then makes its own batch in create(). */
    public static void start() {
        if (Gdx.app == null) {
            new HeadlessApplication(new ApplicationAdapter() {
            });
            Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("glGetShaderiv") || method.getName().equals("glGetProgramiv")) {
                            ((IntBuffer) args[2]).put(0, 1);
                        }
                        Class<?> type = method.getReturnType();
                        return type == int.class ? 1 : type == boolean.class ? true : type == float.class ? 0.0F
                                : type == String.class ? "" : null;
                    });
        }
    }

    /** Puts a recording batch in the scene's place, after create(). */
    public static RecordingBatch record(GDXWallpaperBase scene) {
        RecordingBatch batch = new RecordingBatch();
        scene.batch = batch;
        return batch;
    }
}
