/*
 * Describes one blade of a blade trap: its size type, angle and how long it stays inactive between
 * strikes.
 */
package com.soldatix.magnetter.gamescreen.common.traps;

import com.soldatix.magnetter.common.CommonUtils;

public class BladeTrapLeaf {

    public enum Type {
        LONG_SWORD(1.5f, 0.2f), SHORT_SWORD(1.2f, 0.2f), KNIFE(1f, 0.25f);

        public final float broad;
        public final float length;

        /**
         * Parameters are length then broad, so LONG_SWORD is 1.5 long and 0.2 broad.
         */
        Type(float length, float broad) {
            this.broad = broad;
            this.length = length;
        }

        public static Type random() {
            // Picks one of the three types through CommonUtils.random over all enum values.
            return CommonUtils.random(Type.values());
        }
    }

    public final Type type;
    public float angle;
    /** Time in seconds the blade stays inactive. */
    public float inactiveTime;

    public BladeTrapLeaf(Type type, float angle, float inactiveTime) {
        this.type = type;
        this.angle = angle;
        this.inactiveTime = inactiveTime;
    }

    @Override
    public String toString() {
        return "BladeTrapLeaf{" +
                "type=" + type +
                ", angle=" + angle +
                ", inactiveTime=" + inactiveTime +
                '}';
    }

}
