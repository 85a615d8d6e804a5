/*
 * Runs the flying part of the tutorial by counting BeaconCollectedInfo events and treating the
 * part as complete at ten pickups. beforeGeneration sends HOW_TO_FLY, resets the counter, starts
 * the control tutorial and registers this object with the event manager. handle then counts each
 * pickup and reports progress. On the tenth pickup it unregisters and sends the finished event.
 * generate only places four beacons in random columns, so completion depends on pickups rather
 * than on the placed geometry.
 */
package com.soldatix.magnetter.gamescreen.systems.tutorial.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.entities.PickableItems;
import com.soldatix.magnetter.gamescreen.events.BeaconCollectedInfo;
import com.soldatix.magnetter.gamescreen.events.ControlTutorialInfo;
import com.soldatix.magnetter.gamescreen.events.TutorMsgInfo;
import com.soldatix.magnetter.gamescreen.systems.tutorial.BasePartGenerator;

public class ControlPartGenerator extends BasePartGenerator implements EventHandler {

    /**
     * This is more than the four beacons placed per generate call.
     */
    private static final int BEACONS_TO_COMPLETE = 10;
    private static final float Y_OFFSET = 4.0f;
    /**
     * Candidate x columns; each beacon picks one at random, with repeats allowed.
     */
    private static final float[] positions = {2.5f, 4f, 5.5f};

    private int collectedBeacons = 0;

    public ControlPartGenerator(GameContext ctx) {
        super(ctx);
    }

    @Override
    public boolean isPartCompleted() {
        return collectedBeacons >= BEACONS_TO_COMPLETE;
    }

    @Override
    public void beforeGeneration(Entity hero) {
        TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.HOW_TO_FLY);
        // Resetting before registering means a repeated run counts from zero again.
        collectedBeacons = 0;
        ControlTutorialInfo.start(ctx, BEACONS_TO_COMPLETE);
        ctx.getEventManager().addHandler(this, BeaconCollectedInfo.class);
    }

    @Override
    public float generate(float lastY, PlatformAngleEvaluator angleEvaluator) {
        createBeacon(lastY, ctx);
        lastY += Y_OFFSET;
        createBeacon(lastY, ctx);
        lastY += Y_OFFSET;
        createBeacon(lastY, ctx);
        lastY += Y_OFFSET;
        createBeacon(lastY, ctx);
        lastY += Y_OFFSET;
        // The return is 9 below the final step. From lastY 0, beacons sit at 0, 4, 8 and 12, lastY
        // reaches 16, and 7 is returned, which is below the top beacon.
        return lastY - 9f;
    }

    private void createBeacon(float lastY, GameContext ctx) {
        // MathUtils.random(int) includes its bound, so the index ranges over 0 to 2 and covers
        // every column.
        float x = positions[MathUtils.random(positions.length - 1)];
        Entity entity = PickableItems.createBeacon(x, lastY, ctx);
        ctx.getEngine().addEntity(entity);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof BeaconCollectedInfo) {
            collectedBeacons++;
            ControlTutorialInfo.beaconCollected(ctx, BEACONS_TO_COMPLETE, collectedBeacons);

            // Equality makes unregistering and the finished event happen once, at exactly the
            // tenth pickup. isPartCompleted uses >=, so a higher count still reads as complete.
            if (collectedBeacons == BEACONS_TO_COMPLETE) {
                ctx.getEventManager().removeHandler(this);
                ControlTutorialInfo.finished(ctx, BEACONS_TO_COMPLETE);
            }
        }
    }
}
