/*
 * Shows in-game notifications on the stage and spaces out their arrival. Items passed to addItem
 * wait in a queue, and act releases at most one of them per POST_INTERVAL of time-scaled play.
 * Each released item goes to the front of the item list, is added as a child, and starts its
 * animation and sound. Joining a stage registers for resize events and activates the
 * NotifPropagator that creates the items. Leaving the stage undoes both.
 */
package com.soldatix.magnetter.gamescreen.ui.ascnotifications;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.ResizeInfo;

import java.util.LinkedList;
import java.util.Queue;

/** Container for all in-game notification items. */
public class NotifHolder extends Group implements EventHandler {

    // Smoothes notifications occurrences by placing them consequentially.
    private static final float POST_INTERVAL = 0.150f;

    /**
     * Items waiting to be shown; they are not actors yet, so they are neither drawn nor animated.
     */
    private final Queue<NotifItem> postQueue = new LinkedList<NotifItem>();
    /**
     * Items currently shown, newest first; ordered, initial capacity 8.
     */
    private final Array<NotifItem> items;
    private final NotifPropagator propagator;

    private final GameContext ctx;
    /**
     * Starts at the full interval so the first item after an idle period posts on the very next
     * act call instead of waiting 0.15 s.
     */
    private float postCounter = POST_INTERVAL;
    private boolean queueHandling = false;

    public NotifHolder(GameContext ctx) {
        this.ctx = ctx;
        items = new Array<NotifItem>(true, 8, NotifItem.class);
        propagator = new NotifPropagator(ctx, this);

        setTouchable(Touchable.disabled);
    }

    public void addItem(NotifItem item) {
        postQueue.add(item);
        queueHandling = true;
    }

    private void addItemInternal(NotifItem item) {
        // Index 0 keeps the most recent item at the front of the list.
        items.insert(0, item);
        addActor(item);
        item.playAnimation();
        item.playSound(ctx.getSounds());
    }

    public void removeItem(NotifItem item) {
        // A queued item was never added as an actor, so it only needs to leave the queue; a shown
        // item must be detached from both the list and the group.
        if (postQueue.contains(item)) {
            postQueue.remove(item);
        } else {
            items.removeValue(item, true);
            removeActor(item);
        }
    }

    @Override
    public void act(float delta) {
        // Scaling delta here slows or speeds both the children's animations and the posting
        // interval together.
        delta = ctx.getTimeManager().affect(delta);
        super.act(delta);

        if (queueHandling) {
            if (postQueue.size() == 0) {
                queueHandling = false;
                // Resetting to the full interval makes the next item after an empty queue appear
                // without delay.
                postCounter = POST_INTERVAL;
            } else {
                postCounter += delta;
                if (postCounter >= POST_INTERVAL) {
                    // Subtracting keeps the leftover time, so the pace holds under uneven frames,
                    // while still posting at most one item per frame. With 0.1 s frames: 0.15
                    // becomes 0.25 and posts (leaves 0.10), then 0.20 posts (leaves 0.05), then
                    // 0.15 posts (leaves 0.0).
                    postCounter -= POST_INTERVAL;

                    NotifItem item = postQueue.remove();
                    addItemInternal(item);
                }
            }
        }
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // Scene2d calls setStage with null when the actor is removed from its stage.
        if (stage != null) {
            addedToStage();
        } else {
            removedFromStage();
        }
    }

    private void addedToStage() {
        ctx.getEventManager().addHandler(this, ResizeInfo.class);
        propagator.activate();
        layout();
    }

    private void removedFromStage() {
        ctx.getEventManager().removeHandler(this);
        propagator.deactivate();
    }

    /* --- event handling --- */

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof ResizeInfo) {
            layout();
        }
    }

    /* --- layout --- */

    /** Called on resize and when added to stage. */
    public void layout() {
        // Layout only pins the holder to the stage origin, because items are positioned in stage
        // coordinates.
        setPosition(0, 0);
    }

    public void reset() {
        // Clearing each shown item's listener stops its still-running animation from reporting
        // completion back to this holder. Queued items are simply dropped.
        for (NotifItem item : items) {
            removeActor(item);
            item.setCompletionListener(null);
        }
        items.clear();
        postQueue.clear();
        queueHandling = false;
    }

    public Camera getStageCam() {
        // Needs the holder to be on a stage; otherwise getStage() returns null.
        return getStage().getCamera();
    }

}
