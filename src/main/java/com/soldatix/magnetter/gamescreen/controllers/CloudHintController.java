/*
 * Shows a one-time "tap me" cloud beside the hero during the INTRO game state. The constructor
 * subscribes to state changes: entering INTRO builds the cloud entity, and leaving INTRO plays its
 * "disappear" animation. Any skeleton event on the cloud then schedules its removal. The removal
 * callback clears cloudHint and stops processing. While the cloud exists, update rotates it to the
 * camera angle every frame.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.LayerOrder;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.LayerFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.BoneJointComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.events.EntityLifecycleActionInfo;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;

/** A convenience controller used to display a trailing cloud with "tap-me" message. */
public class CloudHintController extends BaseController implements EventHandler {

    /**
     * Non-null from creation until the entity-removed callback runs; it blocks building a second
     * cloud and tells update whether there is work.
     */
    private Entity cloudHint;

    public CloudHintController(GameContext ctx) {
        super(ctx);

        ctx.getEventManager().addHandler(this, GameStateChangedInfo.class);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof GameStateChangedInfo) {
            GameStateChangedInfo i = (GameStateChangedInfo) info;
            // Both checks run independently: an INTRO-to-INTRO change with a cloud present skips
            // creation and plays "disappear".
            if (i.newState == StateManager.State.INTRO) {
                onIntroStateBegin();
            }

            if (i.oldState == StateManager.State.INTRO) {
                onIntroStateEnd();
            }
        }
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        if (cloudHint != null) {
            SpatialComponent sp = Mappers.SPATIAL.get(cloudHint);
            // The bone joint below does not inherit rotation, so the cloud's rotation comes only
            // from here and follows the camera angle.
            sp.setRotationDeg(ctx.getCamState().getAngle());
        }
    }

    private void onIntroStateBegin() {
        if (cloudHint != null) return;
        // No cloud is created once LocalGameDataStorage reports the first intro as already shown.
        if (LocalGameDataStorage.isFirstIntroStateShown()) return;

        // Enable this controller's update method
        setProcessing(true);

        Entity layer = EntityUtils.findLayerByOrder(LayerOrder.HERO_MESSAGES, ctx);
        if (layer == null) {
            layer = LayerFactory.createLayer("Hero messages layer", 1f, 1f, LayerOrder.HERO_MESSAGES, ctx);
            ctx.getEngine().addEntity(layer);
        }

        cloudHint = ctx.createEntity();
        DrawableFactory.initSkeleton(ctx, cloudHint, "cloud_hint");
        DrawableFactory.setLayer(cloudHint, layer);
        DrawableFactory.setOrderRelative(cloudHint, ctx.getHero(), 1);

        Skeleton skeleton = Mappers.SKELETON.get(cloudHint).skeleton;
        // The attachment name carries the current locale key, so the skeleton needs a
        // "text_tapme_" attachment for each supported language.
        skeleton.setAttachment("text", "text_tapme_" + I18n.getLocale().key);

        // Deleting the hero also deletes the cloud, and the removal callback below still runs.
        EntityUtils.bindDeletion(cloudHint, ctx.getHero(), ctx);

        BoneJointComponent boneJoint = ctx.createComponent(BoneJointComponent.class);
        // The cloud follows the hero's "body" bone at offset (-0.1, -0.35) but keeps its own
        // rotation and scale.
        boneJoint.init(ctx.getHero(), "body")
                .deltaPosition(-0.1f, -0.35f)
                .inheritRotation(false)
                .inheritScale(false);
        cloudHint.add(boneJoint);

        ctx.getEngine().addEntity(cloudHint);

        SimpleSkelAnimInfo.inst().setAnimationLoop(ctx, cloudHint, "appear", "idle");

        // Reacts to any skeleton event, not a named one, and unregisters itself first so the
        // removal is scheduled only once.
        SimpleSkelAnimInfo.inst().addListener(ctx, cloudHint, new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                SimpleSkelAnimInfo.inst().removeListener(ctx, cloudHint, this);

                // Remove the entity on the next frame.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        ctx.getEngine().removeEntity(cloudHint);
                    }
                });
            }
        });
        // Runs however the cloud leaves the engine, resetting the field and processing so the
        // guard in onIntroStateBegin is open again.
        EntityLifecycleActionInfo.onRemoved(ctx, cloudHint, new Runnable() {
            @Override
            public void run() {
                cloudHint = null;
                // Disable this controller's update method
                setProcessing(false);
            }
        });
    }

    private void onIntroStateEnd() {
        if (cloudHint != null) {
            SimpleSkelAnimInfo.inst().setAnimation(ctx, cloudHint, "disappear");
        }
    }

}
