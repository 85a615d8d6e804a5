package com.soldatix.magnetter.gamescreen.common.interior;

/**
 * Decides which InteriorInfos list an interior joins and its default originY.
 */
public enum Placement {

    /** Interior is pinned to the surface it placed above */
    ABOVE,
    /** Interior is pinned to the surface it placed below */
    BELOW
}
