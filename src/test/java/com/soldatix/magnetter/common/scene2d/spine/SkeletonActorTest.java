/*
 * Checks that touches on the Spine bounding-box attachments of a SkeletonActor reach their
 * handler. The first test uses the rate-us prompt's No button on the menu. The second adds a
 * pause-menu skeleton to the menu stage with a counting AnimPressBBHandler. Touch points are taken
 * from the box vertices in the skeleton's current pose and converted to screen coordinates. They
 * then go through stage hit testing just as real touches do. The menu screen's private stage is
 * read by reflection.
 */
package com.soldatix.magnetter.common.scene2d.spine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.soldatix.magnetter.common.scene2d.msgbox.RateUsMsg;
import com.soldatix.magnetter.desktop.DesktopGame;
import com.soldatix.magnetter.events.ShowRateUsMsgInfo;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

/** Touches on a skeleton's bounding boxes reach their handler. */
public class SkeletonActorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DesktopGame game;

    @After
    public void close() {
        if (game != null) game.close();
    }

    /** The centre of a bounding box in the actor's coordinates, in the skeleton's current pose. */
    private static Vector2 boxCentre(SkeletonActor actor, String slotName, String attachmentName) {
        Skeleton skeleton = actor.getSkeleton();
        Slot slot = skeleton.findSlot(slotName);
        // The attachment is looked up by the slot's index and the attachment name, and cast on the
        // assumption that it is a bounding box.
        BoundingBoxAttachment box = (BoundingBoxAttachment) skeleton.getAttachment(slot.getData().getIndex(), attachmentName);
        float[] vertices = new float[box.getWorldVerticesLength()];
        // The world vertices come as x,y pairs, so the array holds twice as many floats as there
        // are corners.
        box.computeWorldVertices(slot, 0, vertices.length, vertices, 0);
        Vector2 centre = new Vector2();
        for (int i = 0; i < vertices.length; i += 2) {
            centre.add(vertices[i], vertices[i + 1]);
        }
        // Dividing the sum by half the array length averages the corners. For 4 corners, the
        // length is 8, and scaling by 2/8 = 0.25 gives the mean.
        return centre.scl(2f / vertices.length);
    }

    /** A touch at a point in the actor's coordinates through its stage's input; returns whether a listener took it. */
    private static boolean touch(SkeletonActor actor, boolean down, Vector2 local) {
        Stage stage = actor.getStage();
        // local is copied because localToStageCoordinates changes its argument in place, and the
        // callers reuse their inside and outside vectors across several touches.
        Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(local)));
        // The screen point is truncated to whole pixels, as the stage's touch methods take ints.
        return down ? stage.touchDown((int) p.x, (int) p.y, 0, 0) : stage.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    @Test
    public void rateUsNoButtonClosesThePromptThroughItsBoundingBox() throws Exception {
        game = DesktopGame.startToMenu(false, tmp.newFolder());
        // Dispatching the event shows the rate-us prompt on the menu stage.
        game.run(ShowRateUsMsgInfo::dispatch);
        RateUsMsg msg = game.call(() -> (RateUsMsg) DesktopGame.find(menuStage(), a -> a instanceof RateUsMsg));
        assertNotNull(msg);
        SkeletonActor view = game.call(() -> (SkeletonActor) msg.getActor());

        // The No button is disabled until it has appeared, so tap its box, through the window, until it reacts.
        game.waitUntil("the prompt closed by No", () -> {
            // The box centre is computed again on every try because the skeleton's pose keeps
            // changing while the prompt appears.
            Vector2 p = view.localToStageCoordinates(boxCentre(view, "btn_no_touch_area", "touch_area"));
            // The conversion writes into p in place, so the return value is not needed.
            view.getStage().stageToScreenCoordinates(p);
            Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
            Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
            // A disabled touchable is taken as the sign that the prompt has started to close.
            return msg.getTouchable() == Touchable.disabled;
        });
        game.waitUntil("the prompt removed", () -> msg.getStage() == null);
        assertEquals("MenuScreen", game.call(() -> game.app.getCurrentScreen().getClass().getSimpleName()));
    }

    @Test
    public void handlerGetsTouchesOnlyWhileEnabledAndOnlyOnItsBox() throws Exception {
        game = DesktopGame.startToMenu(false, tmp.newFolder());
        game.run(() -> {
            // Everything runs on the game thread, where the assets and the stage live. clicks is a
            // one-element array so the anonymous handler can increment it.
            SkeletonActor actor = new SkeletonActor(game.app.getAssets().get("skeletons/pause_menu.json", SkeletonData.class));
            int[] clicks = {0};
            AnimPressBBHandler handler = new AnimPressBBHandler(actor.getAnimState(), 8, "btn_continue_down", "btn_continue_up") {
                @Override
                public void onClick(float x, float y) {
                    clicks[0]++;
                }
            };
            actor.registerBBAttach("btn_continue_bb", "btn_continue_bb", "btn_continue", handler);
            menuStage().addActor(actor);
            Vector2 inside = boxCentre(actor, "btn_continue_bb", "btn_continue_bb");
            // The other button's box centre is a point on the same skeleton but off the continue
            // box.
            Vector2 outside = boxCentre(actor, "btn_give_up_bb", "btn_give_up_bb");

            handler.setEnabled(false);
            // While disabled, the handler does not take the touch, so touchDown returns false.
            assertFalse("a disabled handler leaves the touch", touch(actor, true, inside));

            handler.setEnabled(true);
            assertFalse("a touch off the box is left", touch(actor, true, outside));
            assertTrue(touch(actor, true, inside));
            touch(actor, false, inside);
            // A press and release on the box gives exactly one click.
            assertEquals(1, clicks[0]);

            // Released off the box: no click.
            assertTrue(touch(actor, true, inside));
            // The press on the box is taken, but releasing off the box does not count as a click.
            touch(actor, false, outside);
            assertEquals(1, clicks[0]);
            // Removed so the test actor does not stay on the menu stage.
            actor.remove();
        });
    }

    /** The menu screen's stage; the screen has no getter for it. Runs on the game thread. */
    private Stage menuStage() {
        try {
            Field f = game.app.getCurrentScreen().getClass().getDeclaredField("stage");
            f.setAccessible(true);
            return (Stage) f.get(game.app.getCurrentScreen());
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the lambdas that call this need
            // no checked exceptions.
            throw new AssertionError(e);
        }
    }
}
