/*
 * Makes the effect drift at random. Each update adds jitter to the shared velocity, clamps its
 * length between minSpeed and maxSpeed, and turns it back inward when the first emitter leaves the
 * viewport. MovingParticleSystem then moves all emitters.
 */
package jp.co.pririlin.rd.lwp.base.particle;

import android.content.Context;
import android.content.res.Resources;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;

import jp.co.pririlin.rd.lwp.base.ScreenBounds;

public class WanderParticleSystem
  extends MovingParticleSystem
{
  private ScreenBounds viewport;
  /**
   * Each component gets a uniform random change in [-10, 10) per update.
   */
  private static double jitter = 20.0D;
  protected Bounds bounds;
  public float minSpeed = 150.0F;
  public float maxSpeed = 300.0F;
  
  public WanderParticleSystem(String name, String particleFile, Vector2 startVelocity, Bounds bounds, ScreenBounds viewport)
  {
    super(name, particleFile, startVelocity);
    
    this.viewport = viewport;
    this.bounds = bounds;
  }
  
  @Override
  public void update(float delta, Context context, Resources resources)
  {
    this.velocity.x = ((float)(this.velocity.x + (Math.random() * jitter - jitter / 2.0D)));
    this.velocity.y = ((float)(this.velocity.y + (Math.random() * jitter - jitter / 2.0D)));
    
    float speed = (float)Math.sqrt(this.velocity.x * this.velocity.x + this.velocity.y * this.velocity.y);
    if (this.maxSpeed < speed) {
      speed = this.maxSpeed;
    }
    // minSpeed is checked last, so it wins when maxSpeed is set below it.
    if (speed < this.minSpeed) {
      speed = this.minSpeed;
    }
    // Rebuilds the vector at the clamped length and keeps its direction.
    setVelocity(speed, getAngle());
    
    // Bounce off the screen edges
    ParticleEmitter emitter = this.emitters.getEmitters().get(0);
    // Only the first emitter's position is tested, against the viewport size. Forcing the sign,
    // not negating it, keeps an emitter that is still outside from flipping back and forth. For
    // example, x -5 with velocity.x -150 becomes +150.
    if (emitter.getX() < 0.0F) {
      this.velocity.x = Math.abs(this.velocity.x);
    } else if (emitter.getX() > this.viewport.width) {
      this.velocity.x = (-Math.abs(this.velocity.x));
    }
    if (emitter.getY() < 0.0F) {
      this.velocity.y = Math.abs(this.velocity.y);
    } else if (emitter.getY() > this.viewport.height) {
      this.velocity.y = (-Math.abs(this.velocity.y));
    }
    super.update(delta, context, resources);
  }
}
