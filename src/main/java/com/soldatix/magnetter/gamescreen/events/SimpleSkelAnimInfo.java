/*
 * Sends skeleton animation commands to an entity through the event manager, using one shared
 * instance as a mutable command. Callers take it from inst(), may pick a track with track() or
 * allTracks(), then call one action method, which stores the action and its parameter and
 * dispatches. A command goes out only when the entity has a skeleton animation component. After
 * dispatching, reset() restores the defaults, so the next chained command starts again from the
 * default track with neutral values.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.systems.skeletonanimation.SimpleSkelAnimator;
import com.esotericsoftware.spine.AnimationState;

public class SimpleSkelAnimInfo implements EventInfo {
	/**
	 * The one shared command object; handlers get it by reference and must read its values during
	 * dispatch, because reset() clears them right afterwards.
	 */
	private static final SimpleSkelAnimInfo instance = new SimpleSkelAnimInfo();

	private Action action;
	private String[] animations;
	private int trackId;
	private AnimationState.AnimationStateListener listener;
	private float time;
	private String skin;
	private float timeScale;

	public enum Action {
		SET, SET_LOOP, ADD, ADD_LOOP, STOP, PAUSE, RESUME, ADD_TIME, RANDOMIZE_TIME, TIME_SCALE, ADD_LISTENER, REMOVE_LISTENER, SKIN, RESET_SLOTS
	}

	public Action getAction() {
		return action;
	}

	public String[] getAnimations() {
		return animations;
	}

	public int getTrackId() {
		return trackId;
	}

	public float getTime() {
		return time;
	}

	public String getSkin() {
		return skin;
	}

	public float getTimeScale() {
		return timeScale;
	}

	public AnimationState.AnimationStateListener getListener() {
		return listener;
	}

	public static SimpleSkelAnimInfo inst() {
		return instance;
	}

	/**
	 * Applies to the next action only, since reset() puts the default track back after that action
	 * is dispatched.
	 */
	public SimpleSkelAnimInfo track(int trackId) {
		this.trackId = trackId;
		return this;
	}

	/**
	 * Uses the animator's ALL_TRACKS marker in place of a track number, again for the next action
	 * only.
	 */
	public SimpleSkelAnimInfo allTracks() {
		this.trackId = SimpleSkelAnimator.ALL_TRACKS;
		return this;
	}

	public void setAnimation(GameContext ctx, Entity e, String... animations) {
		action = Action.SET;
		// The varargs array is stored as passed and dropped by reset() once the dispatch is done.
		this.animations = animations;
		dispatch(ctx, e);
	}

	public void setAnimationLoop(GameContext ctx, Entity e, String... animations) {
		action = Action.SET_LOOP;
		this.animations = animations;
		dispatch(ctx, e);
	}

	public void addAnimation(GameContext ctx, Entity e, String... animations) {
		action = Action.ADD;
		this.animations = animations;
		dispatch(ctx, e);
	}

	public void addAnimationLoop(GameContext ctx, Entity e, String... animations) {
		action = Action.ADD_LOOP;
		this.animations = animations;
		dispatch(ctx, e);
	}

	public void addTime(GameContext ctx, Entity e, float time) {
		action = Action.ADD_TIME;
		this.time = time;
		dispatch(ctx, e);
	}

	public void stop(GameContext ctx, Entity e) {
		action = Action.STOP;
		dispatch(ctx, e);
	}

	public void pause(GameContext ctx, Entity e) {
		action = Action.PAUSE;
		dispatch(ctx, e);
	}

	public void resume(GameContext ctx, Entity e) {
		action = Action.RESUME;
		dispatch(ctx, e);
	}

	public void randomizeTime(GameContext ctx, Entity e) {
		action = Action.RANDOMIZE_TIME;
		dispatch(ctx, e);
	}

	public void setTimeScale(GameContext ctx, Entity e, float timeFactor) {
		action = Action.TIME_SCALE;
		// Kept only for this dispatch; reset() sets the time scale back to 1 afterwards.
		timeScale = timeFactor;
		dispatch(ctx, e);
	}

	public void skin(GameContext ctx, Entity e, String skin) {
		action = Action.SKIN;
		this.skin = skin;
		dispatch(ctx, e);
	}

	public void skinRandom(GameContext ctx, Entity e) {
		action = Action.SKIN;
		// Sends the animator's SKIN_RANDOM marker instead of a concrete skin name.
		this.skin = SimpleSkelAnimator.SKIN_RANDOM;
		dispatch(ctx, e);
	}

	public void resetSlots(GameContext ctx, Entity e) {
		action = Action.RESET_SLOTS;
		dispatch(ctx, e);
	}

	public void addListener(GameContext ctx, Entity e, AnimationState.AnimationStateListener listener) {
		action = Action.ADD_LISTENER;
		// ADD_LISTENER and REMOVE_LISTENER share this field, so the handler tells them apart only
		// by the action.
		this.listener = listener;
		dispatch(ctx, e);
	}

	public void removeListener(GameContext ctx, Entity e, AnimationState.AnimationStateListener listener) {
		action = Action.REMOVE_LISTENER;
		this.listener = listener;
		dispatch(ctx, e);
	}

	/**
	 * Common path of every action method: it checks the component, dispatches with the entity as
	 * event argument, then resets.
	 */
	private void dispatch(GameContext ctx, Entity e) {
		if (!Mappers.SKELETON_ANIMATION.has(e)) {
			// Without the component the command is not dispatched; the error is logged with an
			// exception so the log carries a stack trace.
			Gdx.app.error("Skeleton animation", "Someone tries to control animation for entity that doesn't have SkeletonAnimationComponent",
					new IllegalStateException("Entity doesn't have SkeletonAnimationComponent component"));
		} else {
			ctx.getEventManager().dispatchEvent(this, e);
			reset();
		}
	}

	/**
	 * Defaults every command relies on: default track, time 0, time scale 1, and no action,
	 * animations, listener or skin.
	 */
	private void reset() {
		action = null;
		animations = null;
		trackId = SimpleSkelAnimator.DEFAULT_TRACK_ID;
		listener = null;
		time = 0;
		skin = null;
		timeScale = 1f;
	}
}
