/*
 * Static helpers for scene2d: click and swing sounds played through the app's sound service, a
 * synthetic click for keyboard shortcuts, scrolling a pane to a descendant, and cancelling touch
 * focus down an actor tree. None of them keeps state.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.gamescreen.Sounds;

public class Scene2dUtils {

    /**
     * Sound key that playSwingSound passes to playSound.
     */
    private static final String SOUND_SWING = "swing0";

    /** Plays the click sound whenever the actor is clicked. */
    public static void addClickSound(Actor actor) {
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                playClickSound();
            }
        });
    }

    public static void playClickSound() {
        App.inst().getSounds().playSound(Sounds.BTN_CLICK);
    }

    /** The sound of a message box flying in. */
    public static void playSwingSound() {
        App.inst().getSounds().playSound(SOUND_SWING);
    }

    /**
     * Calls clicked() of every ClickListener on the actor, as a tap in its centre would. Used for
     * keyboard shortcuts.
     */
    public static void simulateClick(Actor actor) {
        InputEvent event = new InputEvent();
        // The event is never fired through the stage. It only serves as the argument to clicked,
        // so no pressed state changes and no other listener sees it.
        event.setType(InputEvent.Type.touchUp);
        event.setStage(actor.getStage());
        event.setTarget(actor);
        event.setListenerActor(actor);
        // A copy, because a click may add or remove listeners.
        for (EventListener listener : new Array<>(actor.getListeners())) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(event, actor.getWidth() * 0.5f, actor.getHeight() * 0.5f);
            }
        }
    }

    /** Scrolls the pane so that the actor, a descendant of the pane's widget, is centred. */
    public static void scrollToActor(ScrollPane scrollPane, Actor actor) {
        // Validating first lays out the pane and its widget, so the actor's position and size are
        // current.
        scrollPane.validate();
        // The position is in the pane widget's coordinates, which scrollTo expects.
        Vector2 pos = actor.localToAscendantCoordinates(scrollPane.getActor(), new Vector2());
        // The two trues centre the area horizontally and vertically.
        scrollPane.scrollTo(pos.x, pos.y, actor.getWidth(), actor.getHeight(), true, true);
    }

    /**
     * Cancels the touch focus of the actor and all its descendants, so a button held right now
     * gets no release and no click.
     */
    public static void cancelTouchFocus(Stage stage, Actor actor) {
        stage.cancelTouchFocus(actor);
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                // The recursion covers the whole subtree, because touch focus can sit on any
                // descendant's listener.
                cancelTouchFocus(stage, child);
            }
        }
    }
}
