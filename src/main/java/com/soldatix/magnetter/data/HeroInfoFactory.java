/*
 * Builds the fixed setup for each hero kind. initInfo picks a per-hero builder by switch. Each
 * builder fills a fresh HeroInfo with a 0.4 radius, its skeleton name, its hero type, a SpellInfo
 * capped at SPELL_MAX_LEVEL with that hero's spell kind, and an unlock type from getUnlockType.
 * Nothing is kept between calls, and every builder allocates a new HeroInfo. Callers such as the
 * storage loader then set the hero's state and spell level on the returned object.
 */
package com.soldatix.magnetter.data;

import com.soldatix.magnetter.gamescreen.spells.SpellType;

public class HeroInfoFactory {

    /**
     * Shared cap for every hero's spell; all seven builders pass this same value to setMaxLevel.
     */
    public static final int SPELL_MAX_LEVEL = 3;

    /**
     * Every HeroType constant has a case, so the default branch is reached only if a constant
     * exists without a builder; a null argument fails with a NullPointerException at the switch.
     */
    public static HeroInfo initInfo(HeroType heroType){
        final HeroInfo info;
        switch (heroType){
            case SPARGY:
                info = initSpargy();
                break;
            case RACH:
                info = initRach();
                break;
            case AMP23:
                info = initAmp23();
                break;
            case GVIDO:
                info = initGvido();
                break;
            case RUFELD:
                info = initRufeld();
                break;
            case ITNIA:
                info = initItnia();
                break;
            case COSMOCAT:
                info = initSpacecat();
                break;
            default:
                throw new RuntimeException("Unknown heroType " + heroType);
        }
        return info;
    }

    private static HeroInfo initSpargy() {
        final HeroInfo info = new HeroInfo();
        final HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();

        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.DASH);

        // Java evaluates this chain's receiver, including the setHeroType call, before the
        // setUnlockType argument, so getHeroType is called only after setHeroType has run; the
        // other builders repeat this pattern.
        info.setRadius(0.4f)
                .setSkeleton("spargy")
                .setHeroType(HeroType.SPARGY)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(info.getHeroType()));

        return info;
    }

    private static HeroInfo initRach() {
        final HeroInfo info = new HeroInfo();
        final HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();

        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.BURST);

        info.setRadius(0.4f)
                .setSkeleton("rach")
                .setHeroType(HeroType.RACH)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(info.getHeroType()));

        return info;
    }

    private static HeroInfo initAmp23() {
        final HeroInfo info = new HeroInfo();
        final HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();

        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.LIGHTNING);

        info.setRadius(0.4f)
                .setSkeleton("amp-23")
                .setHeroType(HeroType.AMP23)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(info.getHeroType()));

        return info;
    }

    private static HeroInfo initGvido() {
        final HeroInfo info = new HeroInfo();
        final HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();

        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.DEMOLITION);

        info.setRadius(0.4f)
                .setSkeleton("gvido")
                .setHeroType(HeroType.GVIDO)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(info.getHeroType()));

        return info;
    }

    private static HeroInfo initRufeld() {
        final HeroInfo info = new HeroInfo();
        final HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();

        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.CRUSH);

        info.setRadius(0.4f)
                .setSkeleton("rufeld")
                .setHeroType(HeroType.RUFELD)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(info.getHeroType()));

        return info;
    }

    private static HeroInfo initItnia() {
        final HeroInfo info = new HeroInfo();
        final HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();

        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.MUSIFY);

        info.setRadius(0.4f)
                .setSkeleton("itnia")
                .setHeroType(HeroType.ITNIA)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(info.getHeroType()));

        return info;
    }

    private static HeroInfo initSpacecat() {
        final HeroInfo info = new HeroInfo();
        final HeroInfo.SpellInfo spellInfo = new HeroInfo.SpellInfo();

        spellInfo.setMaxLevel(SPELL_MAX_LEVEL)
                .setSpellType(SpellType.TWIST);

        info.setRadius(0.4f)
                .setSkeleton("cosmocat")
                .setHeroType(HeroType.COSMOCAT)
                .setSpellInfo(spellInfo)
                .setUnlockType(getUnlockType(info.getHeroType()));

        return info;
    }

    /**
     * Only COSMOCAT and ITNIA have cases, and every other type falls out of the switch to FREE, so
     * a new hero is free unless a case is added. Example: RUFELD gives FREE, ITNIA gives MUSIC.
     */
    public static HeroUnlockType getUnlockType(HeroType type){
        switch (type){
            case COSMOCAT: return HeroUnlockType.AD;
            case ITNIA: return HeroUnlockType.MUSIC;
        }
        return HeroUnlockType.FREE;
    }
}
