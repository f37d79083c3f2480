package jp.co.pririlin.rd.lwp.base.particle;

import android.content.Context;
import android.content.res.Resources;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import jp.co.pririlin.rd.lwp.base.GDXWallpaperBase;
import jp.co.pririlin.rd.lwp.base.Logger;
import jp.co.pririlin.rd.lwp.base.ScreenBounds;

public abstract class ParticleSystem
{
  public final ParticleEffect emitters;
  protected GDXWallpaperBase scene;
  protected final String particleFile;
  protected final String name;
  
  public ParticleSystem(String name, String particleFile)
  {
    this.name = name;
    this.particleFile = particleFile;
    
    this.emitters = new ParticleEffect();
    // The load reads through Gdx.files, so the libGDX backend must already be running when a
    // system is created.
    this.emitters.load(Gdx.files.getFileHandle("particle/" + this.particleFile, Files.FileType.Internal), Gdx.files.getFileHandle("particle", Files.FileType.Internal));
  }
  
  /**
   * Gives every emitter the same position, a square spawn area with the given spread, and only the
   * high end of the spawn range.
   */
  private void setEmitter(float posX, float posY, float spreadX, float spreadY)
  {
    Logger.log("GDX", "setEmitter(" + posX + ", " + posY + ", " + spreadX + ", " + spreadY + ")");
    for (ParticleEmitter emitter : this.emitters.getEmitters()) {
      emitter.setPosition(posX, posY);
      emitter.getSpawnHeight().setHigh(spreadY);
      emitter.getSpawnWidth().setHigh(spreadX);
      emitter.getSpawnShape().setShape(ParticleEmitter.SpawnShape.square);
    }
  }
  
  public abstract void update(float delta, Context context, Resources resources);
  
  public void draw(SpriteBatch pb, float delta)
  {
    for (ParticleEmitter emitter : this.emitters.getEmitters()) {
      // Emitters without sprites are skipped when drawing.
      if (emitter.getSprites() != null) {
        emitter.draw(pb, delta);
      }
    }
  }
  
  public final void setScene(GDXWallpaperBase scene)
  {
    this.scene = scene;
  }
  
  public final void applyViewport(ScreenBounds viewport)
  {
    // The viewport offset becomes the emitter position, and the full width and height become the
    // spread.
    setEmitter(viewport.offsetX, viewport.offsetY, viewport.width, viewport.height);
  }
  
  protected final void placeAlongSide(ScreenBounds viewport, Side side)
  {
    // Each side gets a 10-unit-thin strip along that edge. For example, on a 1080x1920 viewport
    // TOP places the emitters at (540, 1920) with spread 1080 by 10.
    switch (side)
    {
    case TOP: 
      setEmitter(viewport.width / 2.0F, viewport.height, viewport.width, 10.0F);
      break;
    case BOTTOM: 
      setEmitter(viewport.width / 2.0F, 10.0F, viewport.width, 10.0F);
      break;
    case LEFT: 
      setEmitter(0.0F, viewport.height / 2.0F, 10.0F, viewport.height);
      break;
    case RIGHT: 
      setEmitter(viewport.width, viewport.height / 2.0F, 10.0F, viewport.height);
      break;
    default: 
      throw new RuntimeException();
    }
  }
  
  public final String getName()
  {
    return this.name;
  }
  
  public final void stopEmission()
  {
    for (ParticleEmitter emitter : this.emitters.getEmitters()) {
      // Once continuous is off, an emitter runs out its current duration and does not restart.
      emitter.setContinuous(false);
    }
  }
}
