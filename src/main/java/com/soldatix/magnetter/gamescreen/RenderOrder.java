/*
 * Draw-order values for entities within one layer; a higher value may be drawn over lower ones.
 * Ordering comes from the number alone, not from declaration order: STATIC_CANNON at 171 ranks
 * above CANNON_BALL at 170 although it is declared first. The four kinds sharing 120 get no
 * relative order from these values. A new kind should take a number between its neighbours'
 * values.
 */
package com.soldatix.magnetter.gamescreen;

/**
 * Values are order-sensitive.
 * Higher value means the entity may be drawn upper already existing elements in the same layer.
 */
public class RenderOrder {

    public static final int SLIDING_TRACK           = 30;
    public static final int INTERIOR_BACK           = 50;

    public static final int PLATFORM_DEBRIS         = 80;

    public static final int PICKABLE_ITEMS          = 110;

    public static final int COG_WHEELS              = 115;

    public static final int JUGGLING_ITEMS          = 120;
    public static final int DYNAMITE_BARRELS        = 120;
    public static final int MONEY_BAGS              = 120;
    public static final int CHESTS                  = 120;

    public static final int BLADE_TRAP              = 140;
    public static final int CIRCULAR_BLADE          = 140;

    public static final int HERO                    = 150;

    public static final int SECRET_BOX              = 155;

    public static final int STATIC_CANNON           = 171;
    public static final int CANNON_BALL             = 170;

    public static final int PLATFORM_WOODEN         = 200;
    public static final int PLATFORM_ROCK           = 210;

    public static final int SPIKED_BLOCK            = 250;
    public static final int DANGER_SIGN             = 260;

    public static final int INTERIOR_FRONT          = 300;
    public static final int TOP_EFFECTS             = 500;
}
