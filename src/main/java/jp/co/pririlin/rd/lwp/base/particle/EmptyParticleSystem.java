/*
 * A particle system placed over the viewport whose update does nothing, so its emitters stay where
 * create put them.
 */
package jp.co.pririlin.rd.lwp.base.particle;

import android.content.Context;
import android.content.res.Resources;

import jp.co.pririlin.rd.lwp.base.ScreenBounds;

public final class EmptyParticleSystem extends ParticleSystem {
	private EmptyParticleSystem(String name, String particleFile) {
		super(name, particleFile);
	}

	public static EmptyParticleSystem create(String name, String particleFile, ScreenBounds viewport) {
		EmptyParticleSystem ps = new EmptyParticleSystem(name, particleFile);

		// The emitters are placed at the viewport offset and spread over its full width and
		// height.
		ps.applyViewport(viewport);

		return ps;
	}

	/**
	 * Drawing still runs through ParticleSystem.draw.
	 */
	@Override
	public final void update(float delta, Context context, Resources resources) {
	}
}
