/*
 * Drives the tutorial HUD commands from game events. State changes reset the commands or set them
 * to their initial state, depending on which state is left and which is entered. Part changes to
 * index 5 or above show the spell indicator. Control tutorial events show or hide the objective
 * label and update the count of stars left. TutorMsgInfo events are received and passed to
 * onNewTutor.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.ControlTutorialInfo;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.TutorMsgInfo;
import com.soldatix.magnetter.gamescreen.events.TutorPartChangedInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.soldatix.magnetter.gamescreen.ui.TutorialCommands;

public class TutorialHudController extends BaseController implements EventHandler {
    public static final String LOG_TAG = "TutorialHudController";

    public TutorialHudController(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        ctx.getEventManager().addHandler(this,
                GameStateChangedInfo.class,
                TutorMsgInfo.class,
                TutorPartChangedInfo.class,
                ControlTutorialInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if(info instanceof GameStateChangedInfo) {
            GameStateChangedInfo i = (GameStateChangedInfo) info;

            // The part index is only used in the begin and end log lines.
            final int partIndex = ctx.getSessionData().getTutorialData().lastPartIndex;
            // The checks run in order and can all apply to one event: DEATH to PLAY resets and
            // then sets up the initial state, and PLAY to DEATH resets through onTutorialEnds and
            // then sets up the initial state again.
            if (i.oldState == StateManager.State.DEATH) {
                ctx.getGameUi().getTutorialCommands().resetState();
            }
            if(i.newState == StateManager.State.PLAY) {
                onTutorialBegin(partIndex);
            }
            if(i.oldState == StateManager.State.PLAY) {
                onTutorialEnds(partIndex);
            }
            if (i.newState == StateManager.State.DEATH) {
                ctx.getGameUi().getTutorialCommands().setupInitialState();
            }
        }
        else if (info instanceof TutorMsgInfo) {
            final TutorMsgInfo tutorMsgInfo = (TutorMsgInfo) info;
            onNewTutor(tutorMsgInfo.getType());
        }
        else if (info instanceof TutorPartChangedInfo) {
            TutorPartChangedInfo i = (TutorPartChangedInfo) info;
            onTutorialPartChanged(i.prevIndex, i.nextIndex);
        } else if (info instanceof ControlTutorialInfo) {
            onControlTutorialEvent((ControlTutorialInfo) info);
        }
    }

    private void onTutorialBegin(int partIndex) {
        Gdx.app.log(LOG_TAG, "Tutorial begins, part index " + partIndex);
        ctx.getGameUi().getTutorialCommands().setupInitialState();
    }

    private void onTutorialEnds(int partIndex) {
        Gdx.app.log(LOG_TAG, "Tutorial ends, part index " + partIndex);
        ctx.getGameUi().getTutorialCommands().resetState();
    }

    private void onNewTutor(TutorMsgInfo.Type type) {

    }

    private void onTutorialPartChanged(int oldPart, int newPart) {
        System.out.println("oldPart = [" + oldPart + "], newPart = [" + newPart + "]");
        TutorialCommands tutorialCommands = ctx.getGameUi().getTutorialCommands();
        // E.g. a change from part 4 to 5 shows the indicator, as does every later change to a part
        // of 5 or more; lower parts leave it as it is.
        if(newPart >= 5) {
            tutorialCommands.showSpellIndicator();
        }
    }

    private void onControlTutorialEvent(ControlTutorialInfo info) {
        TutorialCommands tutorialCommands = ctx.getGameUi().getTutorialCommands();
        switch(info.getType()) {
            case START:
                // START shows the label and then falls through, so it also sets the starting star
                // count.
                tutorialCommands.showObjectiveLabel();
                // falls through to set the initial star count
            case STAR_COLLECTED:
                // E.g. a total of 5 with 2 collected sets 3 stars left.
                int starsLeft = info.getTotal() - info.getCollected();
                tutorialCommands.setStarsLeftObjective(starsLeft);
                break;
            case FINISHED:
                tutorialCommands.hideObjectiveLabel();
                break;
            // Any other type leaves the HUD unchanged.
            default:
                break;
        }
    }

}
