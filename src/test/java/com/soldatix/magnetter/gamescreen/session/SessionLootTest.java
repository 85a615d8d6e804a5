/*
 * Builds a SessionData without the game, using a GameContext proxy that returns a real
 * EventManager and the SessionData itself, and null for everything else. The tests then drive the
 * data's loot directly.
 */
package com.soldatix.magnetter.gamescreen.session;

import com.soldatix.magnetter.common.eventmanager.EventManager;
import com.soldatix.magnetter.gamescreen.GameContext;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static org.junit.Assert.*;

/** The run's loot: coins count with the coin multiplier, whole coins are reported, and spending needs funds. */
public class SessionLootTest {

    private SessionData data;
    private SessionLoot loot;

    @Before
    public void setUp() {
        EventManager events = new EventManager();
        // The one-slot array lets the proxy return the SessionData that is created after the
        // proxy.
        SessionData[] holder = new SessionData[1];
        // Only the two parts the session classes reach through the context.
        GameContext ctx = (GameContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{GameContext.class},
                (proxy, method, args) -> method.getName().equals("getSessionData") ? holder[0]
                        : method.getName().equals("getEventManager") ? events : null);
        data = holder[0] = new SessionData(ctx);
        loot = data.loot;
    }

    @Test
    public void rawCoinsAreMultipliedAndOnlyWholeCoinsReported() {
        loot.addRawGold(1f);
        // At the starting multiplier, one raw coin is not yet a whole coin.
        assertEquals(0, loot.getGoldAmount());
        data.setCoinMultiplier(1.5f);
        loot.addRawGold(1f);
        loot.addRawGold(1f);
        // Worked: 1.5 + 1.5 = 3 plus the earlier fraction, reported as 3 whole coins.
        assertEquals(3, loot.getGoldAmount());
        data.addCoinMultiplier(0.1f);
        loot.addRawGold(1f);
        // The multiplier becomes 1.5 + 0.1 = 1.6, and one more raw coin lifts the total past 4.
        assertEquals(4, loot.getGoldAmount());
    }

    @Test
    public void spendingTakesFromTheLootAndNeverBelowZero() {
        loot.addGold(2.7f);
        // Fractional amounts subtract back to exactly 0.
        loot.subGold(2.7f);
        assertEquals(0, loot.getGoldAmount());
        try {
            // Taking more than the loot holds is expected to throw IllegalStateException.
            loot.subGold(1f);
            fail("spent more than the loot");
        } catch (IllegalStateException expected) {
        }
        loot.addGold(5f);
        loot.reset();
        assertEquals(0, loot.getGoldAmount());
    }
}
