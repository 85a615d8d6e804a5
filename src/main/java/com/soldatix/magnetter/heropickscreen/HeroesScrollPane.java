/*
 * Scroll pane for the hero ribbon that keeps the horizontal scroll position between instances. The
 * position is saved in a static field when the pane leaves the stage and restored on the next
 * frame after it joins one. While the pane is on a stage, it listens for hero state changes and
 * scrolls to that hero's button when the hero becomes OPENED or LOCKED.
 */
package com.soldatix.magnetter.heropickscreen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.events.model.HeroStateChangedInfo;
import com.soldatix.magnetter.heropickscreen.heroribbon.HeroButton;
import com.soldatix.magnetter.heropickscreen.heroribbon.HeroesRibbon;

public class HeroesScrollPane extends ScrollPane implements EventHandler {

    /**
     * This field is static, so the saved scroll position is shared by all instances and lasts as
     * long as the class is loaded.
     */
    private static float lastScrollPosition;

    private final HeroesRibbon heroesRibbon;
    /**
     * Ensures the removal branch runs only after an add, so the handler is removed and the scroll
     * saved once for each time the pane is added.
     */
    private boolean wasAddedToStage;

    public HeroesScrollPane(HeroesRibbon heroesRibbon) {
        super(heroesRibbon);
        this.heroesRibbon = heroesRibbon;
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            wasAddedToStage = true;
            App.inst().getEventManager().addHandler(this, HeroStateChangedInfo.class);

            // The restore waits until the next frame, after layout has sized the ribbon; before
            // that the scroll limit may clamp the value to 0. act(1f) then advances the pane by a
            // full second, so the visual scroll moves toward the restored position.
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    setScrollX(lastScrollPosition);
                    act(1f);
                }
            });
        } else if (wasAddedToStage){
            wasAddedToStage = false;
            App.inst().getEventManager().removeHandler(this);
            lastScrollPosition = getScrollX();
        }
    }

    /** @see EventHandler#handle(EventInfo, Entity) */
    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof HeroStateChangedInfo) {
            HeroStateChangedInfo stateInfo = (HeroStateChangedInfo) info;
            HeroInfo.HeroState heroState = stateInfo.heroInfo.getHeroState();
            if (heroState == HeroInfo.HeroState.OPENED || heroState == HeroInfo.HeroState.LOCKED) {
                HeroButton heroButton = heroesRibbon.findHeroButton(stateInfo.heroInfo.getHeroType());
                // Scrolls so the button is centered horizontally but not vertically.
                scrollTo(heroButton.getX(), heroButton.getY(), heroButton.getWidth(), heroButton.getHeight(), true, false);
            }
        }
    }
}
