/*
 * Integer order keys that GameScreen passes to LayerFactory.createLayer for its side-wall,
 * background-tile and black-hole layers.
 */
package com.soldatix.magnetter.gamescreen;

/**
 * Layers draw order.
 */
public class LayerOrder {
    public static final int GENERAL = 0;

    public static final int BACKGROUND_TILES = -10;
    public static final int SIDE_WALLS = 10;
    public static final int BLACK_HOLE = 100;

    public static final int HERO_MESSAGES = 500;
}
