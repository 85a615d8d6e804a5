/*
 * Spawns particle effects loaded under particles/<name>.p and adds each as a child that removes
 * itself when finished. The group fills its parent and ignores touch, so it works as an overlay.
 * The overload taking a source actor first converts a point from that actor's space into this
 * group's space.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;

public class ParticleEffectsGroup extends WidgetGroup {
    private static final Vector2 TMP_VEC2 = new Vector2();

    private static final String TAG = ParticleEffectsGroup.class.getSimpleName();

    private final AssetManager assets;

    public ParticleEffectsGroup(AssetManager assets) {
        this.assets = assets;

        setTransform(false);
        setFillParent(true);
        setTouchable(Touchable.disabled);
    }

    public void createEffect(String name, float x, float y, Actor sourceActor) {
        // TMP_VEC2 is shared scratch; both conversions update and return that same vector, so
        // stagePos and localPos are the same object.
        Vector2 stagePos = sourceActor.localToStageCoordinates(TMP_VEC2.set(x, y));
        Vector2 localPos = stageToLocalCoordinates(stagePos);
        createEffect(name, localPos.x, localPos.y);
    }

    public void createEffect(String name, float x, float y) {
        // The effect must already be loaded in the manager under this path.
        ParticleEffectExt effect = assets.get("particles/" + name + ".p");
        if (effect == null) {
            Gdx.app.error(TAG, "Can't find particle effect with name " + name);
        } else {
            // ParticlesActor builds its own instance when the loaded effect is the prototype, so
            // several effects of one name can run at once.
            ParticlesActor particlesActor = new ParticlesActor(effect);
            particlesActor.setRemoveOnCompletion(true);
            particlesActor.getEffect().start();
            // Setting the position calls positionChanged, which moves the effect to the matching
            // stage position.
            particlesActor.setPosition(x, y);
            addActor(particlesActor);
        }
    }
}
