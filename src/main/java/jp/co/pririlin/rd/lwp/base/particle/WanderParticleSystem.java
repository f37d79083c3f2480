package jp.co.pririlin.rd.lwp.base.particle;

import android.content.Context;
import android.content.res.Resources;

import com.badlogic.gdx.d.e;
import com.badlogic.gdx.graphics.g2d.f;

import jp.co.pririlin.rd.lwp.base.ScreenBounds;

public class WanderParticleSystem
  extends MovingParticleSystem
{
  private ScreenBounds viewport;
  private static double jitter = 20.0D;
  protected Bounds bounds;
  public float minSpeed = 150.0F;
  public float maxSpeed = 300.0F;
  
  public WanderParticleSystem(String name, String particleFile, e startVelocity, Bounds bounds, ScreenBounds viewport)
  {
    super(name, particleFile, startVelocity);
    
    this.viewport = viewport;
    this.bounds = bounds;
  }
  
  @Override
  public void update(float delta, Context context, Resources resources)
  {
    // With jitter 20, each frame adds uniform noise in [-10, 10) to both velocity parts.
    this.velocity.e = ((float)(this.velocity.e + (Math.random() * jitter - jitter / 2.0D)));
    this.velocity.f = ((float)(this.velocity.f + (Math.random() * jitter - jitter / 2.0D)));
    
    float speed = (float)Math.sqrt(this.velocity.e * this.velocity.e + this.velocity.f * this.velocity.f);
    // Clamps speed to [minSpeed, maxSpeed] but keeps the direction. For example, (400, 300) has
    // speed 500 and becomes (240, 180) with maxSpeed 300.
    if (this.maxSpeed < speed) {
      speed = this.maxSpeed;
    }
    if (speed < this.minSpeed) {
      speed = this.minSpeed;
    }
    setVelocity(speed, getAngle());
    
    // Bounce off the screen edges
    f emitter = (f)this.emitters.a().a(0);
    // Only the first emitter is tested, yet the changed velocity moves all of them. Using abs
    // keeps an emitter that is past an edge heading back instead of flipping every frame.
    if (emitter.g() < 0.0F) {
      this.velocity.e = Math.abs(this.velocity.e);
    } else if (emitter.g() > this.viewport.width) {
      this.velocity.e = (-Math.abs(this.velocity.e));
    }
    if (emitter.h() < 0.0F) {
      this.velocity.f = Math.abs(this.velocity.f);
    } else if (emitter.h() > this.viewport.height) {
      this.velocity.f = (-Math.abs(this.velocity.f));
    }
    // Velocity is settled before the parent moves the emitters.
    super.update(delta, context, resources);
  }
}
