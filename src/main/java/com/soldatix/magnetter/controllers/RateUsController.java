/*
 * Decides when to ask the player for a rating: on each intro-state event it checks games played
 * and owned slots, and dispatches a show-rating message. It subscribes only while rating is not
 * yet marked handled. When a handled event arrives, the flag is persisted and the controller
 * unsubscribes, so it stops reacting to intro events.
 */
package com.soldatix.magnetter.controllers;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.data.progress.ProgressModelUtils;
import com.soldatix.magnetter.events.IntroStateInfo;
import com.soldatix.magnetter.events.RateUsHandledInfo;
import com.soldatix.magnetter.events.ShowRateUsMsgInfo;

public class RateUsController implements EventHandler {

    private static final int GAMES_TO_FIRST_PROPOSAL = 20;
    private static final int ITEMS_TO_FIRST_PROPOSAL = 5;
    private static final int GAMES_TO_SECOND_PROPOSAL = 30;

    public RateUsController(App app) {
        if (!LocalGameDataStorage.isRateUsHandled()) {
            app.getEventManager().addHandler(this,
                    IntroStateInfo.class,
                    RateUsHandledInfo.class);
        }
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof IntroStateInfo) {
            onIntro();

        } else if (info instanceof RateUsHandledInfo) {
            rateUsHandled();
        }
    }

    private void onIntro() {
        // The first prompt needs at least 20 games and 5 owned slots; once it is recorded, later
        // prompts come every 30 games past 20.
        if (!LocalGameDataStorage.isFirstRateUsProposed()) {
            tryFirstProposal();

        } else {
            int gamesPlayed = App.inst().getDataProvider().getTotalGamesPlayed();
            if (gamesPlayed - GAMES_TO_FIRST_PROPOSAL > 0) {
                // Example: 50 games gives (50 - 20) % 30 = 0, so the prompt shows; 51 gives 1, so
                // it does not. The difference is positive here, so the test holds only on exact
                // multiples of 30.
                if ((gamesPlayed - GAMES_TO_FIRST_PROPOSAL) % GAMES_TO_SECOND_PROPOSAL <= 0) {
                    ShowRateUsMsgInfo.dispatch();
                }
            }
        }
    }

    private void tryFirstProposal() {
        if (App.inst().getDataProvider().getTotalGamesPlayed() >= GAMES_TO_FIRST_PROPOSAL
                && ProgressModelUtils.getOwnSlotsAmount() >= ITEMS_TO_FIRST_PROPOSAL){
            // Recorded before dispatch so this first-proposal branch is not taken again.
            LocalGameDataStorage.firstRateUsProposed();
            ShowRateUsMsgInfo.dispatch();
        }
    }

    private void rateUsHandled() {
        LocalGameDataStorage.rateUsHandled();
        App.inst().getEventManager().removeHandler(this);
    }
}
