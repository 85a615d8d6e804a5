/*
 * Sends postcard requests through one shared event object that holds an action, a card type, and
 * one payload value at most. showCards uses SHOW_CARDS with no type. Every other method adds a
 * card with ADD_CARD, sets a Type, and sets at most one of score, rewardAmount, heroBlueprint or
 * spellBlueprint. Each method calls reset after dispatch, so the next request starts from nulls
 * and zeros.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.data.blueprints.SpellBlueprint;
import com.soldatix.magnetter.gamescreen.GameContext;

public class PostCardEventInfo implements EventInfo {
    private static final PostCardEventInfo inst = new PostCardEventInfo();

    /**
     * SHOW_CARDS asks for the cards to be shown; ADD_CARD comes with a type that says which card
     * to add.
     */
    public Action action;
    /**
     * This is null for SHOW_CARDS and set by every ADD_CARD method.
     */
    public Type type;
    public int score;
    public int rewardAmount;
    public HeroBlueprint heroBlueprint;
    public SpellBlueprint spellBlueprint;

    public enum Action {
        ADD_CARD,
        SHOW_CARDS;
    }

    public enum Type {
        NEW_HIGH_SCORE,
        WATCH_AD,
        REWARD_AD,
        NEW_HERO,
        NEW_SPELL,
        CLOUD_SERVICES;
    }

    private PostCardEventInfo() {}

    /**
     * This clears every field back to null or 0, so a payload from one card, such as a score,
     * cannot appear on the next card.
     */
    private void reset() {
        action = null;
        type = null;
        score = 0;
        rewardAmount = 0;
        heroBlueprint = null;
        spellBlueprint = null;
    }

    public static void showCards(GameContext context) {
        // Only action is set, so handlers see type null, score 0 and rewardAmount 0.
        inst.action = Action.SHOW_CARDS;
        context.getEventManager().dispatchEvent(inst);
        inst.reset();
    }

    public static void newHighScore(GameContext context, int score) {
        inst.action = Action.ADD_CARD;
        inst.type = Type.NEW_HIGH_SCORE;
        // For example, newHighScore(context, 1200) dispatches ADD_CARD, NEW_HIGH_SCORE, score
        // 1200, and then resets score to 0.
        inst.score = score;
        context.getEventManager().dispatchEvent(inst);
        inst.reset();
    }

    public static void watchAd(GameContext context) {
        inst.action = Action.ADD_CARD;
        inst.type = Type.WATCH_AD;
        context.getEventManager().dispatchEvent(inst);
        inst.reset();
    }

    public static void rewardAd(GameContext context, int rewardAmount) {
        inst.action = Action.ADD_CARD;
        inst.type = Type.REWARD_AD;
        // rewardAmount is the only payload for REWARD_AD cards; WATCH_AD cards leave it at 0.
        inst.rewardAmount = rewardAmount;
        context.getEventManager().dispatchEvent(inst);
        inst.reset();
    }

    public static void showNewSpell(GameContext context, SpellBlueprint blueprint) {
        inst.action = Action.ADD_CARD;
        inst.type = Type.NEW_SPELL;
        inst.spellBlueprint = blueprint;
        context.getEventManager().dispatchEvent(inst);
        inst.reset();
    }

    public static void showNewHero(GameContext context, HeroBlueprint blueprint) {
        inst.action = Action.ADD_CARD;
        inst.type = Type.NEW_HERO;
        inst.heroBlueprint = blueprint;
        context.getEventManager().dispatchEvent(inst);
        inst.reset();
    }

    /**
     * This dispatches a CLOUD_SERVICES card with no payload.
     */
    public static void showGPGS(GameContext context) {
        inst.action = Action.ADD_CARD;
        inst.type = Type.CLOUD_SERVICES;
        context.getEventManager().dispatchEvent(inst);
        inst.reset();
    }
}
