/*
 * Checks PrioritizedInputMultiplexer with Logging processors that append to one shared log and
 * return a fixed handled flag. The log shows which processors were asked, and in what order. Three
 * things are tested: dispatch order and stopping at the first handler, dropping touches from extra
 * pointers, and changes made during dispatch taking effect only from the next event.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PrioritizedInputMultiplexerTest {

    private final PrioritizedInputMultiplexer input = new PrioritizedInputMultiplexer();
    private final List<String> log = new ArrayList<>();

    private class Logging extends InputAdapter {
        final String name;
        final boolean handles;

        Logging(String name, boolean handles) {
            this.name = name;
            this.handles = handles;
        }

        @Override
        public boolean keyDown(int keycode) {
            log.add(name);
            return handles;
        }

        @Override
        public boolean touchDown(int screenX, int screenY, int pointer, int button) {
            log.add(name + "@" + pointer);
            return handles;
        }
    }

    @Test
    public void lowestPriorityValueIsAskedFirstAndAHandledEventStopsThere() {
        // Expected order: MIN_VALUE, then 0, then the two 10s in the order they were added, then
        // 250. The 250 processor handles the event, so the MAX_VALUE processor is never asked.
        input.addProcessor(new Logging("global", true), Integer.MAX_VALUE);
        input.addProcessor(new Logging("screen", false), 0);
        input.addProcessor(new Logging("overlay", false), Integer.MIN_VALUE);
        input.addProcessor(new Logging("gameInput", true), 250);
        input.addProcessor(new Logging("uiStage", false), 10);
        input.addProcessor(new Logging("uiStage2", false), 10);

        assertTrue(input.keyDown(Input.Keys.BACK));

        assertEquals("[overlay, screen, uiStage, uiStage2, gameInput]", log.toString());
    }

    @Test
    public void touchesFromExtraPointersAreDropped() {
        input.addProcessor(new Logging("game", true), 250);
        // With one pointer allowed, pointer 1 is refused with false and never reaches a processor,
        // while pointer 0 goes through.
        input.setMaxPointers(1);

        assertFalse(input.touchDown(10, 10, 1, 0));
        assertTrue(input.touchDown(10, 10, 0, 0));

        assertEquals("[game@0]", log.toString());
    }

    /** A modal that closes on BACK and gives its place to the screen below must not pass it this BACK. */
    @Test
    public void processorsChangedWhileAnEventIsHandledTakePartFromTheNextEvent() {
        Logging next = new Logging("next", true);
        input.addProcessor(new Logging("global", false), Integer.MAX_VALUE);
        input.addProcessor(new Logging("modal", false) {
            @Override
            public boolean keyDown(int keycode) {
                super.keyDown(keycode);
                // The modal removes itself and adds next in the middle of dispatch. The first BACK
                // still goes on to global and not to next; the second BACK goes to next, which
                // handles it, so global is not asked again.
                input.removeProcessor(this);
                input.addProcessor(next, 0);
                return false;
            }
        }, 0);

        input.keyDown(Input.Keys.BACK);
        input.keyDown(Input.Keys.BACK);

        assertEquals("[modal, global, next]", log.toString());
    }
}
