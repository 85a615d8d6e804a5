/*
 * Builds chest rewards in one shared event object and dispatches it with the chest entity as the
 * second argument. Each factory method follows the same steps: reset the reused Bonus, set its
 * type and any amount or blueprint that type needs, record the x and y position, then dispatch.
 * Nothing is cleared afterwards, so the object keeps the last reward until the next call.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.data.blueprints.SpellBlueprint;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.Bonus;

public class OpenChestInfo implements EventInfo {

    private static final OpenChestInfo info = new OpenChestInfo();

    /**
     * This Bonus is created once and filled again in place by every factory method. A handler that
     * keeps a reference to it will see the next chest's values.
     */
    public Bonus bonus = new Bonus();
    /**
     * The position is written on every call and never reset.
     */
    public float x, y;

    public static void simple(GameContext context, Entity chest, Bonus.Type type, float x, float y) {
        // reset runs first, so any field this method does not set keeps whatever value reset
        // leaves it at rather than a value from an earlier chest.
        info.bonus.reset();
        // simple sets only the type, so any bonus type without extra data can go through it.
        info.bonus.type = type;
        info.x = x;
        info.y = y;

        context.getEventManager().dispatchEvent(info, chest);
    }

    public static void gold(int amount, GameContext context, Entity chest, float x, float y) {
        info.bonus.reset();
        info.bonus.type = Bonus.Type.GOLD;
        // For example, gold(50, ...) dispatches a Bonus with type GOLD and amount 50.
        info.bonus.amount = amount;
        info.x = x;
        info.y = y;

        context.getEventManager().dispatchEvent(info, chest);
    }

    public static void ankh(GameContext context, Entity chest, float x, float y) {
        info.bonus.reset();
        info.bonus.type = Bonus.Type.ANKH;
        // ankh needs no amount parameter because the amount is always 1 here.
        info.bonus.amount = 1;
        info.x = x;
        info.y = y;

        context.getEventManager().dispatchEvent(info, chest);
    }

    public static void heroBlueprint(GameContext context , HeroBlueprint blueprint, Entity chest, float x, float y) {
        info.bonus.reset();
        info.bonus.type = Bonus.Type.HERO_BLUEPRINT;
        // The blueprint is stored as the reference passed in.
        info.bonus.heroBlueprint = blueprint;
        info.x = x;
        info.y = y;

        context.getEventManager().dispatchEvent(info, chest);
    }

    public static void spellBlueprint(GameContext context, SpellBlueprint blueprint, Entity chest, float x, float y) {
        info.bonus.reset();
        info.bonus.type = Bonus.Type.SPELL_BLUEPRINT;
        info.bonus.spellBlueprint = blueprint;
        info.x = x;
        info.y = y;

        context.getEventManager().dispatchEvent(info, chest);
    }

    public static void scoreAddition(int amount, GameContext context, Entity chest, float x, float y) {
        info.bonus.reset();
        info.bonus.type = Bonus.Type.SCORE_ADDITION;
        info.bonus.amount = amount;
        info.x = x;
        info.y = y;

        context.getEventManager().dispatchEvent(info, chest);
    }

    public static void tutorStar(GameContext context, Entity chest, float x, float y) {
        info.bonus.reset();
        // Like simple, this sets only the type; the amount stays at whatever reset leaves.
        info.bonus.type = Bonus.Type.TUTOR_STAR;
        info.x = x;
        info.y = y;

        context.getEventManager().dispatchEvent(info, chest);
    }

    private OpenChestInfo() {}
}
