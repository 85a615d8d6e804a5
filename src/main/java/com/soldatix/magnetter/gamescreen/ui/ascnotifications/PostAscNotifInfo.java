/*
 * A single mutable event reused as a builder. build() always returns the same instance, and its
 * setters chain. dispatch() requires a message, sends the event, then resets every field to its
 * default. The values are therefore meaningful only while dispatchEvent runs, and two
 * notifications cannot be built at the same time.
 */
package com.soldatix.magnetter.gamescreen.ui.ascnotifications;

import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

/** Event used to post notification items. */
public class PostAscNotifInfo implements EventInfo {

    /**
     * The only instance; every caller shares its fields.
     */
    private static final PostAscNotifInfo inst = new PostAscNotifInfo();

    private String message;

    private float x;
    private float y;

    private float direction;
    /**
     * These flags let handlers tell "not set" apart from a value of 0.
     */
    private boolean directionSet = false;

    private String sound;
    private float soundVolume;

    private boolean positionSet = false;

    private PostAscNotifInfo() {
        // private to force single instance access
    }

    /**
     * Restores the defaults: no position, no direction, no message, no sound and volume 0.5.
     */
    private void reset() {
        x = 0f;
        y = 0f;
        positionSet = false;

        direction = 0f;
        directionSet = false;

        message = null;
        sound = null;
        soundVolume = 0.5f;
    }

    public static PostAscNotifInfo build() {
        return inst;
    }

    public void dispatch(GameContext ctx) {
        // If the message is null, this throws before reset, so the fields set so far stay on the
        // shared instance for the next build().
        validate();
        ctx.getEventManager().dispatchEvent(this);
        reset();
    }

    public boolean isPositionSet() {
        return positionSet;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public PostAscNotifInfo setPosition(Vector2 position) {
        // Copies the components, not the vector, so later changes to the caller's vector have no
        // effect.
        return setPosition(position.x, position.y);
    }

    public PostAscNotifInfo setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        this.positionSet = true;
        return this;
    }

    public boolean isDirectionSet() {
        return directionSet;
    }

    public float getDirection() {
        return direction;
    }

    public PostAscNotifInfo setDirection(float direction) {
        this.direction = direction;
        this.directionSet = true;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public PostAscNotifInfo setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getSound() {
        return sound;
    }

    public PostAscNotifInfo setSound(String sound) {
        this.sound = sound;
        return this;
    }

    public float getSoundVolume() {
        return soundVolume;
    }

    public PostAscNotifInfo setSoundVolume(float soundVolume) {
        this.soundVolume = soundVolume;
        return this;
    }

    private void validate() {
        if (message == null) throw new IllegalStateException("Message cannot be null");
    }

}
