/*
 * Holds shared 16-bit filter values for Box2D fixtures. Box2D lets two fixtures collide only when
 * each one's mask has a bit in common with the other's category, so these values work by their
 * bits rather than by equality. Several names share the same value and behave identically.
 */
package com.soldatix.magnetter.gamescreen.common.box2d;

/** Category and mask bits for Box2D fixtures.
 * Values are written in binary so the individual bits are easy to read. */
public class Masks {



	/**
	 * With no bits set, this value, used as a mask, matches no category, and used as a category,
	 * it is matched by no mask.
	 */
	public static final short EMPTY = 0b0;

	/** All bits set. */
	public static final short DEFAULT = -1;



	/**
	 * Has the same bits as DEAD_HERO, so fixtures given either value filter the same way.
	 */
	public static final short HERO_WHILE_REVIVAL_PROPOSAL = 0b0000_0000_0000_1000;

	public static final short DEAD_HERO = 0b0000_0000_0000_1000;



	public static final short PLATFORM = 0b0100_0000_1101_0101;

	public static final short PLATFORM_FRAGMENT = 0b0000_1100_1111_1110;

	public static final short SPIKED_BLOCK = 0b0100_0000_0101_0001;



	/**
	 * Same value as SPIKED_BLOCK.
	 */
	public static final short CIRCULAR_BLADE = 0b0100_0000_0101_0001;



	public static final short INTERIOR_ON_PLATFORM = 0b0000_1100_1001_1110;
	/**
	 * Equal to EMPTY.
	 */
	public static final short INTERIOR_BELOW_PLATFORM = 0b0000_0000_0000_0000;

	public static final short INTERACTIVE_ITEM = 0b0100_1101_0011_1011;

	public static final short INTERACTIVE_ITEM_ON_PLATFORM = 0b0100_1100_1001_1110;
	public static final short INACTIVE_ITEM = 0b0100_1100_0011_1010;
	public static final short PICKABLE_ITEM = 0b010001;



	public static final short FLYING_INTERIOR = 0b0000_1100_1011_1110;

	/**
	 * Same value as INTERACTIVE_ITEM and FLYING_CHEST.
	 */
	public static final short FLYING_JUGGLING_ITEM = 0b0100_1101_0011_1011;

	public static final short FLYING_DYNAMITE_BARREL = 0b0100_1101_0011_1111;
	public static final short FLYING_CHEST = 0b0100_1101_0011_1011;



	public static final short BLADE_TRAP_LEAF = 0b0000_0000_0000_0001;
	public static final short CANNON_BALL = 0b0100_1101_1111_1011;

	public static final short STATIC_CANNON = 0b0100_0000_0001_0001;



	public static final short BLADE_TRAP = 0b0100_0000_1101_0101;

	/**
	 * Aliases BLADE_TRAP, so changing BLADE_TRAP changes COG too.
	 */
	public static final short COG = BLADE_TRAP;



	public static final short DESTROYABLE = 0b0000_0000_0011_1000;


}
