package jp.co.pririlin.rd.lwp.base.particle;

import android.content.Context;
import android.content.res.Resources;

import com.badlogic.gdx.d.e;
import com.badlogic.gdx.graphics.g2d.f;

/**
 * Each update moves every emitter by velocity times delta. The passed velocity object is stored as
 * is, not copied.
 */
public class MovingParticleSystem extends ParticleSystem
{
  protected final e velocity;
  
  public MovingParticleSystem(String name, String particleFile, e startVelocity)
  {
    super(name, particleFile);
    
    this.velocity = startVelocity;
  }
  
  public final void sideMap()
  {
    this.velocity.e = this.velocity.e;
    this.velocity.f = this.velocity.f;
  }
  
  public final void setVelocity(float speed, float angle)
  {
    // The angle is in radians. e takes the cosine part and f the sine part, so speed 200 at angle
    // 0 gives (200, 0).
    this.velocity.e = ((float)(speed * Math.cos(angle)));
    this.velocity.f = ((float)(speed * Math.sin(angle)));
  }
  
  @Override
  public void update(float delta, Context context, Resources resources)
  {
    for (f emitter : (Iterable<f>) this.emitters.a()) {
      emitter.a(emitter.g() + delta * this.velocity.e, emitter.h() + delta * this.velocity.f);
    }
  }
  
  public final float getAngle()
  {
    // Radians in the range -pi to pi, so it can be fed straight back into setVelocity.
    return (float)Math.atan2(this.velocity.f, this.velocity.e);
  }
}
