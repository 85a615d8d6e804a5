/*
 * Tags for the kinds of game objects taking part in collisions, one constant per kind, from hero
 * and borders to traps and cannons.
 */
package com.soldatix.magnetter.gamescreen.common;

public enum CollisionType {
    HERO,
    BORDER,
    PLATFORM,
    PLATFORM_FRAGMENT,
    BORDER_DESTROYER,
    CHEST,
    DYNAMITE_BARREL,
    INTERIOR,
    WOODEN_PLATFORM,
    RARE_CHEST,
    JUGGLING_EGG,
    PICKABLE_ITEM,
    MONEY_BAG,
    COG,
    BLADE_TRAP,
    SPIKED_BLOCK,
    CIRCULAR_BLADE,
    CANNON_BALL,
    STATIC_CANNON,
}
