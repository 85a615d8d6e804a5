/*
 * Box2D collision category constants, each a distinct single bit so they can be OR-ed into mask
 * values. The fifteen flags fill bits 0 to 14 of the short, leaving only the sign bit unused.
 */
package com.soldatix.magnetter.gamescreen.common.box2d;

public class Categories {
    public final static short HERO = 0b0000_0001;
    public final static short PLATFORM = 0b0000_0010;
    public final static short PLATFORM_FRAGMENT = 0b0000_0100;
    public final static short BORDER = 0b0000_1000;
    public final static short BOTTOM_DESTROYER_PLATFORM = 0b0001_0000;
    public static final short TOP_DESTROYER_PLATFORM = 0b0010_0000;
    public final static short INTERACTIVE_ITEM = 0b0100_0000;
    public final static short INTERIOR = 0b1000_0000;
    public final static short COMMON = 0b1_0000_0000;
    public static final short PLATFORM_DANGER_CORNER = 0b10_0000_0000;
    public static final short COG = 0b100_0000_0000;

    //Trap params
    public static final short BLADE_TRAP = 0b1000_0000_0000;
    /**
     * Each blade trap leaf has its own bit, so masks can target the left and right leaves
     * separately.
     */
    public static final short BLADE_TRAP_LEFT_LEAF = 0b1_0000_0000_0000;
    public static final short BLADE_TRAP_RIGHT_LEAF = 0b10_0000_0000_0000;
    public static final short CANNON_BALL = 0b100_0000_0000_0000;
}
