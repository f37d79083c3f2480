/*
 * Moves every emitter of a particle effect each frame by a shared velocity vector. Subclasses
 * steer by changing that vector, through setVelocity or directly.
 */
package jp.co.pririlin.rd.lwp.base.particle;

import android.content.Context;
import android.content.res.Resources;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;

public class MovingParticleSystem extends ParticleSystem
{
  protected final Vector2 velocity;
  
  public MovingParticleSystem(String name, String particleFile, Vector2 startVelocity)
  {
    super(name, particleFile);
    
    // The vector is kept as given and not copied, so the caller's Vector2 changes along with it.
    this.velocity = startVelocity;
  }
  
  public final void sideMap()
  {
    this.velocity.x = this.velocity.x;
    this.velocity.y = this.velocity.y;
  }
  
  public final void setVelocity(float speed, float angle)
  {
    // The angle is in radians. x takes the cosine part and y the sine part, so speed 200 at angle
    // 0 gives (200, 0).
    this.velocity.x = ((float)(speed * Math.cos(angle)));
    this.velocity.y = ((float)(speed * Math.sin(angle)));
  }
  
  @Override
  public void update(float delta, Context context, Resources resources)
  {
    // Each emitter moves by velocity times delta. For example, velocity (200, 0) and delta 0.5
    // shift it 100 units along x.
    for (ParticleEmitter emitter : this.emitters.getEmitters()) {
      emitter.setPosition(emitter.getX() + delta * this.velocity.x, emitter.getY() + delta * this.velocity.y);
    }
  }
  
  public final float getAngle()
  {
    // Returns the direction in radians, from -pi to pi. Passing it back to setVelocity with a new
    // speed keeps the direction.
    return (float)Math.atan2(this.velocity.y, this.velocity.x);
  }
}
