/*
 * Emits particles along one screen side only after a shake. onShakeEvent turns continuous emission
 * on and stamps the time, and update turns it off again once 500 ms have passed.
 */
package jp.co.pririlin.rd.lwp.base.particle;

import android.content.Context;
import android.content.res.Resources;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

import jp.co.pririlin.rd.lwp.base.Logger;
import jp.co.pririlin.rd.lwp.base.ScreenBounds;
import jp.co.pririlin.rd.lwp.base.ShakeListener;

public final class ShakeParticleSystem
  extends ParticleSystem
  implements ShakeListener
{
  private long lastShakeTime = 0L;
  private long shakeDuration;
  
  private ShakeParticleSystem(String name, String particleFile)
  {
    super(name, particleFile);
    
    stopEmission();
    this.shakeDuration = 500L;
    for (ParticleEmitter emitter : this.emitters.getEmitters())
    {
      emitter.setContinuous(false);
      // Each emitter is limited to 3000 particles, and particle life is capped at a high value of
      // 300.
      emitter.setMaxParticleCount(3000);
      emitter.getLife().setHigh(300.0F);
    }
  }
  
  public ShakeParticleSystem(String name, String particleFile, ScreenBounds viewport, Side side)
  {
    this(name, particleFile);
    
    placeAlongSide(viewport, side);
  }
  
  @Override
  public final void onShakeEvent()
  {
    Logger.log("GDX", "ShakeSenseParticleSystem#onShakeEvent()");
    for (ParticleEmitter emitter : this.emitters.getEmitters()) {
      emitter.setContinuous(true);
    }
    // A new shake resets the time, so repeated shakes keep emission running.
    this.lastShakeTime = System.currentTimeMillis();
  }
  
  // Emission stops once the shake is older than shakeDuration
  @Override
  public final void update(float delta, Context context, Resources resources)
  {
    // Because lastShakeTime starts at 0, the first update stops emission before any shake. A shake
    // at time t followed by an update at t + 600 stops it, since 600 > 500.
    if (System.currentTimeMillis() - this.lastShakeTime > this.shakeDuration) {
      stopEmission();
    }
  }
}
