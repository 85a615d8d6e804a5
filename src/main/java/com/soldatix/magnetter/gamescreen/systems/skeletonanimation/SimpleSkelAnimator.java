/*
 * Drives Spine animations for one entity in response to SimpleSkelAnimInfo events sent to that
 * entity. Each track id maps to its own Track, and each Track owns a separate AnimationState;
 * every update advances each unpaused Track and applies it to the one shared skeleton, one after
 * another in map order. Skin changes, slot resets and listener registration act on the skeleton or
 * the listener list directly, while every other action goes to one Track or to all existing
 * Tracks. Spine callbacks from every Track come back to this object and are passed on to the
 * registered listeners.
 */
package com.soldatix.magnetter.gamescreen.systems.skeletonanimation;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.DelayedRemovalArray;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Skin;

import java.util.HashMap;

/**
 * For <u><b>single track</b></u> animation use track id {@link #DEFAULT_TRACK_ID}.
 */
public class SimpleSkelAnimator extends SkeletonAnimator implements EventHandler, AnimationState.AnimationStateListener {

    /**
     * Track id that sends a track action to every Track already created; it never creates a Track,
     * so with no tracks the action does nothing.
     */
    public static final int ALL_TRACKS = -2;
    /**
     * An ordinary map key with no special handling: the first track action using it creates its
     * Track like any other id.
     */
    public static final int DEFAULT_TRACK_ID = -1;

    /**
     * Skin name that asks for a random skin from the skeleton data, never the first one.
     */
    public static final String SKIN_RANDOM = "skin_random";

    /**
     * Track id to Track; an entry is created on the first track action for its id and stays until
     * dispose, even after stop.
     */
    private final ArrayMap<Integer, Track> tracks = new ArrayMap<>(4);
    /**
     * Animation name to Animation, filled once in initialize so Tracks can resolve names with a
     * map lookup.
     */
    private final HashMap<String, Animation> animMap = new HashMap<>();
    /**
     * Removals made between begin and end are deferred until end, so a listener may remove itself
     * from inside a callback without the indexed loops skipping an entry.
     */
    private final DelayedRemovalArray<AnimationState.AnimationStateListener> listeners = new DelayedRemovalArray<>();

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        super.initialize(ctx, entity);

        for (Animation animation : cSkel.skeletonData.getAnimations()) {
            animMap.put(animation.getName(), animation);
        }
        // Registered last, so no event reaches handle before animMap is filled.
        ctx.getEventManager().addEntityHandler(entity, this, SimpleSkelAnimInfo.class);
    }

    @Override
    public void dispose() {
        // The handler goes first so no event can create a Track after the maps are cleared and the
        // inherited references are nulled.
        ctx.getEventManager().removeEntityHandler(entity, this);

        animMap.clear();
        tracks.clear();
        listeners.clear();
        super.dispose();
    }

    @Override
    public void update(float delta) {
        if (tracks.size == 0) return;
        for (int i = 0; i < tracks.size; i++) {
            Track track = tracks.getValueAt(i);
            // A paused track is neither advanced nor applied.
            if (track.pause) continue;
            track.animState.update(delta);
            track.animState.apply(cSkel.skeleton);
        }
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof SimpleSkelAnimInfo) {
            SimpleSkelAnimInfo animInfo = (SimpleSkelAnimInfo) info;
            // Actions that do not touch a track are handled here; the default branch takes every
            // track action, and executeTrackAction logs any action it does not know.
            switch (animInfo.getAction()) {
                case ADD_LISTENER:
                    listeners.add(animInfo.getListener());
                    break;
                case REMOVE_LISTENER:
                    listeners.removeValue(animInfo.getListener(), true);
                    break;
                case SKIN:
                    changeSkin(animInfo.getSkin());
                    break;
                case RESET_SLOTS:
                    resetSkeletonSlots();
                    break;

                default:
                    // Animation track actions.
                    int id = animInfo.getTrackId();
                    if (id == ALL_TRACKS) {
                        for (Track track : tracks.values()) {
                            executeTrackAction(track, animInfo);
                        }
                    } else {
                        // Any other id, including DEFAULT_TRACK_ID, creates its Track on first
                        // use, so even STOP or PAUSE on a new id leaves an empty Track behind.
                        Track track = tracks.get(id);
                        if (track == null) {
                            track = new Track();
                            tracks.put(id, track);
                        }
                        executeTrackAction(track, animInfo);
                    }
                    break;
            }
        }
    }

    private void executeTrackAction(Track track, SimpleSkelAnimInfo info) {
        switch (info.getAction()) {
            case SET:
                track.set(info.getAnimations());
                break;
            case SET_LOOP:
                track.setLoop(info.getAnimations());
                break;
            case ADD:
                track.add(info.getAnimations());
                break;
            case ADD_LOOP:
                track.addLoop(info.getAnimations());
                break;
            case STOP:
                track.stop();
                break;
            case PAUSE:
                track.pause();
                break;
            case RESUME:
                track.resume();
                break;
            case ADD_TIME:
                track.addTime(info.getTime());
                break;
            case RANDOMIZE_TIME:
                track.randomizeTime();
                break;
            case TIME_SCALE:
                track.setTimeScale(info.getTimeScale());
                break;
            default:
                Gdx.app.error("SimpleAnimator", "Unexpected action: " + info.getAction());
        }
    }

    /**
     * Null selects the skin named default; SKIN_RANDOM needs at least two skins and picks an index
     * from 1 to size - 1, skipping index 0; any other value is used as a skin name. Example: with
     * three skins, MathUtils.random(1, 2) gives index 1 or 2.
     */
    private void changeSkin(String skin) {
        Skeleton skeleton = cSkel.skeleton;
        if (skin == null) {
            skeleton.setSkin("default");
        } else if (skin.equals(SKIN_RANDOM)) {
            Array<Skin> skins = skeleton.getData().getSkins();
            if (skins.size <= 1) {
                Gdx.app.error("SimpleSkinAnimator", "Attempt to randomize skin for skeleton without skins. Skeleton: " + skeleton.getData().getName());
                return;
            }

            Skin newSkin = skins.get(MathUtils.random(1, skins.size - 1));
            skeleton.setSkin(newSkin);
        } else {
            skeleton.setSkin(skin);
        }

    }

    private void resetSkeletonSlots() {
        Skeleton skeleton = cSkel.skeleton;
        // Resets slot state such as attachments and colors; bone transforms are not touched.
        skeleton.setSlotsToSetupPose();
    }

    /**
     * Each callback below passes a Spine notification from any Track to every listener in
     * registration order, bracketed by begin and end.
     */
    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        if (listeners.size == 0) return;
        listeners.begin();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).event(entry, event);
        }
        listeners.end();
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {
        if (listeners.size == 0) return;
        listeners.begin();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).complete(entry);
        }
        listeners.end();
    }

    @Override
    public void start(AnimationState.TrackEntry entry) {
        if (listeners.size == 0) return;
        listeners.begin();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).start(entry);
        }
        listeners.end();
    }

    @Override
    public void end(AnimationState.TrackEntry entry) {
        if (listeners.size == 0) return;
        listeners.begin();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).end(entry);
        }
        listeners.end();
    }

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {
        if (listeners.size == 0) return;
        listeners.begin();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).interrupt(entry);
        }
        listeners.end();
    }

    @Override
    public void dispose(AnimationState.TrackEntry entry) {
        if (listeners.size == 0) return;
        listeners.begin();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).dispose(entry);
        }
        listeners.end();
    }

    /**
     * One animation layer with its own AnimationState built from the shared skeleton data; all its
     * entries are queued on Spine track 0, so within a Track they play one after another.
     */
    private class Track {
        boolean pause;
        AnimationState animState;

        public Track() {
            AnimationStateData stateData = new AnimationStateData(cSkel.skeletonData);
            // Every change between animations on this Track crossfades over the component's
            // mixTime.
            stateData.setDefaultMix(cAnim.mixTime);
            this.animState = new AnimationState(stateData);
            // Callbacks from this state go to the outer animator, which forwards them to the
            // shared listeners.
            animState.addListener(SimpleSkelAnimator.this);
        }

        /**
         * Replaces the queue: clears the state, then appends each known name without looping and
         * with zero delay, so each entry is queued behind the one before. Unknown names are logged
         * and skipped.
         */
        public void set(String[] animations) {
            animState.clearTracks();

            for (int i = 0; i < animations.length; i++) {
                String animName = animations[i];
                Animation animation = animMap.get(animName);
                if (animation == null) {
                    Gdx.app.error("SimpleAnimation", "Animation with name: " + animName + " is not exists in " + cSkel.skeletonData.getName());
                    continue;
                }

                animState.addAnimation(0, animation, false, 0f);
            }
        }

        /**
         * Like set, but the entry in the last array position loops. Example: {a, b, c} plays a and
         * b once, then repeats c. The flag follows the array position, so if the last name is
         * unknown, no queued entry loops.
         */
        public void setLoop(String[] animations) {
            animState.clearTracks();

            for (int i = 0; i < animations.length; i++) {
                String animName = animations[i];
                Animation animation = animMap.get(animName);
                if (animation == null) {
                    Gdx.app.error("SimpleAnimation", "Animation with name: " + animName + " is not exists in " + cSkel.skeletonData.getName());
                    continue;
                }

                boolean loop = i == animations.length - 1;
                animState.addAnimation(0, animation, loop, 0f);
            }
        }

        /**
         * Appends to the current queue without clearing it, so the new entries play after whatever
         * is already queued.
         */
        public void add(String[] animations) {
            for (int i = 0; i < animations.length; i++) {
                String animName = animations[i];
                Animation animation = animMap.get(animName);
                if (animation == null) {
                    Gdx.app.error("SimpleAnimation", "Animation with name: " + animName + " is not exists in " + cSkel.skeletonData.getName());
                    continue;
                }

                animState.addAnimation(0, animation, false, 0f);
            }
        }

        /**
         * Appends like add, with the last array position looping as in setLoop.
         */
        public void addLoop(String[] animations) {
            for (int i = 0; i < animations.length; i++) {
                String animName = animations[i];
                Animation animation = animMap.get(animName);
                if (animation == null) {
                    Gdx.app.error("SimpleAnimation", "Animation with name: " + animName + " is not exists in " + cSkel.skeletonData.getName());
                    continue;
                }

                boolean loop = i == animations.length - 1;
                animState.addAnimation(0, animation, loop, 0f);
            }
        }

        /**
         * Removes every entry; nothing resets the skeleton, so it keeps its last applied pose.
         */
        public void stop() {
            animState.clearTracks();
        }

        /**
         * Only the flag changes; update skips paused tracks, but addTime and randomizeTime still
         * advance the state.
         */
        public void pause() {
            pause = true;
        }

        public void resume() {
            pause = false;
        }

        /**
         * Advances the state without applying it; the new pose shows on the next update unless the
         * track is paused.
         */
        public void addTime(float time) {
            animState.update(time);
        }

        public void setTimeScale(float timeScale) {
            animState.setTimeScale(timeScale);
        }

        /**
         * Jumps ahead by a random amount from 0 up to 60, so tracks started together fall out of
         * step; like addTime, it takes effect on the next update.
         */
        public void randomizeTime() {
            animState.update(0 + MathUtils.random(60f - 0));
        }
    }
}
