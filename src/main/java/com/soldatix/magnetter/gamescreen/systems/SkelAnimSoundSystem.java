/*
 * Plays sounds triggered by Spine animation events on entities that have sound, skeleton animation
 * and spatial components. When such an entity joins the system, a pooled handler is bound to the
 * entity's spatial component and the game's sound manager, then registered as a listener through
 * SimpleSkelAnimInfo. When the entity leaves, the handler is unregistered and returned to the
 * pool. Events named "sound" carry a string of JSON fields that is parsed into SoundEventData,
 * checked for at least one name, and played either at the entity's position or without position.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SerializationException;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.system.NodeIteratingSystem;
import com.soldatix.magnetter.gamescreen.components.SkelAnimSoundComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonAnimationComponent;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class SkelAnimSoundSystem extends NodeIteratingSystem<SkelAnimSoundSystem.AnimSoundHandler> {

    private final GameContext ctx;
    private final GameSoundManager soundManager;
    private final Pool<AnimSoundHandler> handlersPool;

    public SkelAnimSoundSystem(GameContext ctx) {
        super(SystemPriorities.SKELETON_ANIM_SOUNDS,
                Family.all(SkelAnimSoundComponent.class, SkeletonAnimationComponent.class, SpatialComponent.class).get());

        this.ctx = ctx;
        this.soundManager = ctx.getSounds();
        this.handlersPool = new AnimSoundHandlerPool();
    }

    @Override
    protected AnimSoundHandler createNode(Entity entity) {
        // init must follow obtain, since a pooled handler has had its references cleared by reset.
        AnimSoundHandler handler = handlersPool.obtain().init(soundManager, entity);

        // Add anim sound handler as listener of simple skeletal animation entity
        SimpleSkelAnimInfo.inst().addListener(ctx, entity, handler);

        return handler;
    }

    @Override
    protected void nodeDestroyed(Entity entity, AnimSoundHandler handler) {
        super.nodeDestroyed(entity, handler);
        // Unregistering before freeing keeps a reused handler from receiving events of the entity
        // it served before.
        SimpleSkelAnimInfo.inst().removeListener(ctx, entity, handler);
        handlersPool.free(handler);
    }

    /**
     * Empty because all work happens in each handler's event callback.
     */
    @Override
    protected void processNode(AnimSoundHandler node, float deltaTime) {
        // No need for regular processing.
    }

    private static class AnimSoundHandlerPool extends Pool<AnimSoundHandler> {
        @Override
        protected AnimSoundHandler newObject() {
            return new AnimSoundHandler();
        }
    }

    public static class AnimSoundHandler extends AnimationState.AnimationStateAdapter implements Pool.Poolable {
        private static final String TAG = "AnimationSoundListener";
        /**
         * One parser shared by all handlers.
         */
        private static final Json JSON = new Json();

        private SpatialComponent cSpatial;
        private GameSoundManager soundManager;

        public AnimSoundHandler init(GameSoundManager soundManager, Entity entity) {
            this.soundManager = soundManager;
            this.cSpatial = Mappers.SPATIAL.get(entity);

            return this;
        }

        @Override
        public void reset() {
            // Called by the pool on free, so a pooled handler holds nothing of the entity it
            // served.
            soundManager = null;
            cSpatial = null;
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            if (event.getData().getName().equals("sound")) {
                String eventString = event.getString();
                // A sound event without a string param is logged and ignored.
                if (eventString == null) {
                    Gdx.app.error(TAG, "Sound events with empty String param: " + event);
                    return;
                }

                try {
                    // The event param holds JSON fields only, so wrap it with curly brackets to form an object.
                    eventString = "{" + eventString + "}";
                    SoundEventData soundData = JSON.fromJson(SoundEventData.class, eventString);
                    // An empty name list is thrown as a SerializationException, so it is logged by
                    // the same catch as parse errors and no sound plays.
                    validateSoundData(soundData);
                    handleSound(soundData);
                } catch (SerializationException e) {
                    Gdx.app.error(TAG, "Error parsing sound event params: " + eventString, e);
                }
            }
        }

        private void validateSoundData(SoundEventData soundData) throws SerializationException {
            if (soundData.name.size == 0) {
                throw new SerializationException("Empty sound name");
            }
        }

        protected void handleSound(SoundEventData soundData) {
            // One name is picked at random from the list, so several names give variation.
            String soundName = soundData.name.random();
            // Any pos above 0 plays at the entity's current x and y; 0, the default, or below
            // plays without position.
            if (soundData.pos > 0) {
                soundManager.playSound(soundName, soundData.vol, cSpatial.x, cSpatial.y);
            } else {
                soundManager.playSound(soundName, soundData.vol);
            }
        }

        public static class SoundEventData {
            public final Array<String> name = new Array<>();
            /**
             * Defaults used for fields the event omits: half volume and no position.
             */
            public float vol = 0.5f;
            public int pos = 0;

            @Override
            public String toString() {
                return "SoundEventData{" +
                        "name='" + name + '\'' +
                        ", vol='" + vol + '\'' +
                        ", pos=" + pos +
                        '}';
            }
        }
    }
}
