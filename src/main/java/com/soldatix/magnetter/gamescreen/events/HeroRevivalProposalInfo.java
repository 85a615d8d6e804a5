/*
 * Offers a revival at a price and gives handlers a Listener to report the outcome. dispatch fills
 * the shared instance with both values and then clears the listener; handlers read them through
 * the getters. debug builds a separate instance that is not dispatched and logs whatever it
 * receives.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.gdx.Gdx;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class HeroRevivalProposalInfo implements EventInfo {
    public static final HeroRevivalProposalInfo inst = new HeroRevivalProposalInfo();

    private int price;
    private Listener listener;

    /**
     * This is the callback a handler uses to report back: completion or cancellation.
     */
    public interface Listener {
        void onRevivalCompleted();
        void onRevivalCanceled();
    }

    public static void dispatch(GameContext context, Listener listener, int price) {
        inst.listener = listener;
        inst.price = price;
        context.getEventManager().dispatchEvent(inst);
        // Only the listener is cleared after dispatch, so getListener returns null after dispatch;
        // getPrice keeps the last price.
        inst.listener = null;
    }

    private HeroRevivalProposalInfo() {}

    public int getPrice() {
        return price;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * Returns a new instance with a fixed price of 4500 and a listener that only logs. It is never
     * the shared inst and is never dispatched.
     */
    public static HeroRevivalProposalInfo debug() {
        HeroRevivalProposalInfo info = new HeroRevivalProposalInfo();
        info.listener = new Listener() {
            private static final String TAG = "HeroRevivalDebugListener";

            @Override
            public void onRevivalCompleted() {
                // Gdx.app.debug only prints when the application's log level allows debug output.
                Gdx.app.debug(TAG, "Revival purchased.");
            }

            @Override
            public void onRevivalCanceled() {
                Gdx.app.debug(TAG, "Revival canceled.");
            }
        };
        info.price = 4500;
        return info;
    }
}
