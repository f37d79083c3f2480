/*
 * A wandering particle system that steers toward the last touch point. onTouch stores the event
 * and its time. On each update, while the finger is down or moving or for 1000 ms after the last
 * touch, the system turns the velocity a tenth of the way toward the touch and sets the speed to
 * the distance. After an ACTION_UP and that idle time, maxSpeed falls back to restSpeed.
 * WanderParticleSystem.update then always runs to add jitter, clamp the speed, bounce off the
 * edges and move the emitters.
 */
package jp.co.pririlin.rd.lwp.base.particle;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

import jp.co.pririlin.rd.lwp.base.ScreenBounds;
import jp.co.pririlin.rd.lwp.base.TouchListener;

public final class TouchFollowParticleSystem
  extends WanderParticleSystem
  implements TouchListener
{
  private MotionEvent lastTouch;
  private long lastTouchTime = 0L;
  private final ScreenBounds viewport;
  public float restSpeed = 200.0F;
  protected float targetX;
  protected float targetY;
  protected float touchX;
  protected float touchY;
  private ParticleEmitter particle;
  private long idleDelay = 1000L;
  
  public TouchFollowParticleSystem(String name, String particleFile, Bounds bounds, ScreenBounds viewport)
  {
    super(name, particleFile, new Vector2(0.0F, 0.0F), bounds, viewport);
    
    this.viewport = viewport;
    // The first emitter stands for the whole effect's position, so the effect must have at least
    // one emitter.
    this.particle = this.emitters.getEmitters().get(0);
  }
  
  @Override
  public final void update(float delta, Context context, Resources resources)
  {
    if (this.lastTouch != null)
    {
      // Steering runs while the finger is down or moving, and for idleDelay (1000 ms) after any
      // touch.
      if ((System.currentTimeMillis() - this.lastTouchTime > this.idleDelay) && (this.lastTouch.getAction() != MotionEvent.ACTION_DOWN) && (this.lastTouch.getAction() != MotionEvent.ACTION_MOVE))
      {
        if (this.lastTouch.getAction() == MotionEvent.ACTION_UP)
        {
          this.maxSpeed = this.restSpeed;
          sideMap();
        }
      }
      else
      {
        // Steer towards the touch point
        this.touchX = this.lastTouch.getX();
        // Android touch y grows downward, while emitter y grows upward, so y is flipped. For
        // example, a touch at y 100 on a 1920-high viewport becomes 1820.
        this.touchY = (this.viewport.height - this.lastTouch.getY());
        
        this.targetX = this.particle.getX();
        this.targetY = this.particle.getY();
        
        float angle = getAngle();
        
        float targetAngle = (float)Math.atan2(this.touchY - this.targetY, this.touchX - this.targetX);
        float distance = (float)Math.sqrt((this.touchY - this.targetY) * (this.touchY - this.targetY) + (this.touchX - this.targetX) * (this.touchX - this.targetX));
        
        float dAngle = targetAngle - angle;
        float twoPi = 2.0F * (float) Math.PI;
        float rotation;
        // For dAngle above pi, subtracting 2pi turns the short way, and below -pi adding 2pi does.
        // For example, 3pi/2 becomes -pi/2 and -3pi/2 becomes pi/2.
        if (dAngle > Math.PI) {
          rotation = dAngle - twoPi;
        } else if (dAngle < -Math.PI) {
          rotation = dAngle + twoPi;
        } else {
          rotation = dAngle;
        }
        dAngle = rotation;
        float damping = 10.0F;
        // Turning a tenth of the gap per update makes the path curve instead of snapping. For
        // example, heading 0 with the target at pi/2 turns by pi/20.
        rotation = dAngle / damping;
        setVelocity(distance, angle + rotation);
        
        // Raising maxSpeed to the distance stops the wander clamp from cutting the speed. minSpeed
        // still sets a floor, so a particle close to the touch keeps moving.
        this.maxSpeed = distance;
      }
    }
    super.update(delta, context, resources);
  }
  
  @Override
  public final void onTouch(MotionEvent event)
  {
    if (event != null)
    {
      // Null events are ignored. The event object itself is kept and read again on later updates.
      this.lastTouch = event;
      this.lastTouchTime = System.currentTimeMillis();
    }
  }
  
  @Override
  public final void draw(SpriteBatch pb, float delta)
  {
    super.draw(pb, delta);
  }
}
