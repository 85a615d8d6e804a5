/*
 * Plays named sounds through the application's shared SoundManager. The positional variants
 * measure the sound's offset from the camera centre, lower the volume with distance and set stereo
 * pan from the horizontal offset alone.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.MathUtils2;
import com.soldatix.magnetter.common.SoundManager;
import com.soldatix.magnetter.gamescreen.CameraState;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;

public class GameSoundManager {

    /**
     * Distances in world units: volume stays as given up to MAX_VOL_DIST (1.5) and is mapped
     * towards 0 as the distance approaches MIN_VOL_DIST (7.5).
     */
    private static final float MIN_VOL_DIST = 7.5f;
    private static final float MAX_VOL_DIST = 1.5f;
    private final static float PAN_RANGE = 3f;

    public static final String TAG = GameSoundManager.class.getSimpleName();

    private final GameContext ctx;
    private final SoundManager sm;
    private final Vector2 tmp;

    public GameSoundManager(GameContext ctx) {
        tmp = new Vector2();

        this.ctx = ctx;
        this.sm = App.inst().getSounds();
    }

    public long playSound(String name) {
        return sm.playSound(name);
    }

    public long playSound(String name, float volume) {
        return sm.playSound(name, volume);
    }

    public void playSound(String name, float x, float y) {
        // Positional sounds given without a volume use 0.5.
        playSound(name, 0.5f, x, y);
    }

    public void playSound(String name, float volume, Entity entity) {
        SpatialComponent cSpatial = Mappers.SPATIAL.get(entity);
        // An entity without a SpatialComponent has no position, so the error is logged with a
        // stack trace and no sound plays.
        if (cSpatial == null) {
            Gdx.app.error(TAG, "Entity has no spatial component. Sound: " + name, new IllegalArgumentException());
            return;
        }
        playSound(name, volume, cSpatial.x, cSpatial.y);
    }

    public void playSound(String name, float volume, float x, float y) {
        CameraState camState = ctx.getCamState();

        tmp.set(x, y);
        // tmp now holds the offset from the camera centre to the sound; it is a reused field, so
        // no Vector2 is allocated per call.
        tmp.sub(camState.getX(), camState.getY());
        float len = tmp.len();

        float finalVolume = volume;
        float pan;

        // Within 1.5 units of the camera the given volume is used unchanged.
        if (len > MAX_VOL_DIST) {
            finalVolume = MathUtils2.lerpCut(volume, 0, MAX_VOL_DIST, MIN_VOL_DIST, len);
        }

        // The horizontal offset range -3..3 maps onto pan -1..1, so a sound left of the camera
        // pans left; vertical offset has no effect on pan.
        pan = MathUtils2.lerpCut(-1, 1, -PAN_RANGE, PAN_RANGE, tmp.x);
        sm.playSound(name, finalVolume, pan);
    }

}
