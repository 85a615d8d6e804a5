/*
 * Describes one juggled item (which named drawable to show and of what kind, its size, a drawing
 * shift and a landing value), assembled through a nested builder that fills in a default and
 * rejects incomplete descriptions.
 */
package com.soldatix.magnetter.gamescreen.common.juggling;

import com.soldatix.magnetter.gamescreen.common.interior.DrawableType;

public class JugglingItemInfo {
    public String drawableName = null;
    public DrawableType drawableType = null;

    /**
     * Width, height and landing start at -1 to mark them as unset, and the builder's validation
     * treats any non-positive value as unset.
     */
    public float width = -1;
    public float height = -1;
    public float shiftX = 0;
    public float shiftY = 0;
    public float landing = -1;

    public static class Builder {
        /**
         * The builder mutates this single instance, so get returns the same object each time and
         * later setter calls still change it.
         */
        private JugglingItemInfo info = new JugglingItemInfo();

        /**
         * region, texture and skeleton overwrite the same two fields, so only the last one called
         * takes effect.
         */
        public Builder region(String name) {
            info.drawableName = name;
            info.drawableType = DrawableType.REGION;
            return this;
        }

        public Builder texture(String name) {
            info.drawableName = name;
            info.drawableType = DrawableType.TEXTURE;
            return this;
        }

        public Builder skeleton(String name) {
            info.drawableName = name;
            info.drawableType = DrawableType.SKELETON;
            return this;
        }

        public Builder size(float w, float h) {
            info.width = w;
            info.height = h;
            return this;
        }

        public Builder shift(float x, float y) {
            info.shiftX = x;
            info.shiftY = y;
            return this;
        }

        public Builder landing(float landing) {
            info.landing = landing;
            return this;
        }

        public JugglingItemInfo get() {
            validate();
            return info;
        }

        private void validate() {
            // An unset landing takes the width, but this runs before the size check, so with width
            // unset it becomes -1 just before the exception.
            if (info.landing <= 0) {
                info.landing = info.width;
            }
            if (info.width <= 0 || info.height <= 0) {
                throw new IllegalStateException("You forget to set size");
            }
            if (info.drawableName == null) {
                throw new IllegalStateException("You forget to set drawable");
            }
        }
    }
}
