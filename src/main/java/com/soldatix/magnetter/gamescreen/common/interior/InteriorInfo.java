/*
 * Describes one decorative interior piece attached to a platform surface: its drawable, bounding
 * size, vertical origin, above or below placement, rotation and flip flags, and optional
 * animation. Builder fills a single instance through chained calls. get validates that drawable
 * type, name and placement are set. It then fills in whatever is missing: size from the texture or
 * default-atlas region pixels scaled by WorldWrapper.UPP, landing from width, and origin from
 * placement or drawable type. Numeric fields start at -1, and any non-positive value counts as
 * unset.
 */
package com.soldatix.magnetter.gamescreen.common.interior;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.WorldWrapper;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;

public class InteriorInfo {

    /**
     * Region sizes are read from this atlas, resolved through DrawableFactory.prepareAtlasPath,
     * when no explicit size is given.
     */
    public static final String DEFAULT_ATLAS = "level_cave0";

    /**
     * Null unless anim or animPattern is called; each call replaces the previous Animation, so
     * only the last one survives.
     */
    public Animation animation;
    public String skelSkin;

    public boolean angleDependent;
    public boolean flippable;
    public Placement placement = null;

    public DrawableType drawableType = null;
    public String drawableName = null;

    /**
     * Values of zero or below are treated as unset and replaced in Builder.get.
     */
    public float width = -1; // Bounding box width
    public float height = -1; // Bounding box height
    public float originY = -1; // Origin Y
    public float landing = -1; // Landing platform width. Equals the width if not set explicitly.

    @Override
    public String toString() {
        return "InteriorInfo{" +
                "drawableType=" + drawableType +
                ", drawableName='" + drawableName + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", originY=" + originY +
                ", placement=" + placement +
                '}';
    }

    public static class Builder {

        /**
         * Subtracted from each world dimension derived from image pixels.
         */
        public static final float DEFAULT_SIZE_CUT = 0.03809524f;

        private final GameContext ctx;
        /**
         * get returns this same instance every time, so setters called after get still change the
         * returned info.
         */
        private final InteriorInfo i;

        public Builder(GameContext ctx) {
            this.ctx = ctx;
            this.i = new InteriorInfo();
        }

        public Builder texture(String path) {
            i.drawableType = DrawableType.TEXTURE;
            i.drawableName = path;
            return this;
        }
        public Builder region(String path) {
            i.drawableType = DrawableType.REGION;
            i.drawableName = path;
            return this;
        }
        public Builder skeleton(String path) {
            i.drawableType = DrawableType.SKELETON;
            i.drawableName = path;
            return this;
        }
        public Builder anim(String animation) {
            i.animation = new Animation();
            i.animation.concrete = animation;
            return this;
        }
        public Builder animPattern(String pattern) {
            i.animation = new Animation();
            i.animation.pattern = pattern;
            return this;
        }
        public Builder skelSkin(String skin) {
            i.skelSkin = skin;
            return this;
        }
        public Builder size(float w, float h) {
            i.width = w;
            i.height = h;
            return this;
        }
        public Builder originY(float originY) {
            i.originY = originY;
            return this;
        }
        public Builder above() {
            i.placement = Placement.ABOVE;
            return this;
        }
        public Builder below() {
            i.placement = Placement.BELOW;
            return this;
        }
        public Builder rotate() {
            i.angleDependent = true;
            return this;
        }
        public Builder landing(float landing) {
            i.landing = landing;
            return this;
        }
        public Builder flippable() {
            i.flippable = true;
            return this;
        }

        public InteriorInfo get() {
            validate();
            return i;
        }

        /**
         * Size is fixed before landing so that a default landing copies the derived width. The
         * placement check must pass first because fixOrigin branches on it.
         */
        private void validate() {
            if (i.drawableType == null) {
                throw new IllegalStateException("Drawable type is not set");
            }
            if (i.drawableName == null) {
                throw new IllegalStateException("Drawable name is not set");
            }
            if (i.placement == null) {
                throw new IllegalStateException("Placement is not set");
            }

            // fixSize keeps any explicit positive dimension and fills only the missing ones.
            if (i.width <= 0 || i.height <= 0) fixSize();
            if (i.landing <= 0) {
                i.landing = i.width;
            }
            if (i.originY <= 0) fixOrigin();
        }

        private void fixSize() {
            float sourceW, sourceH;
            switch (i.drawableType) {
                case TEXTURE: {
                    // The texture must already be available from the game's assets under the same
                    // path used as drawableName.
                    Texture texture = (Texture) ctx.getAssets().get(i.drawableName);
                    sourceW = texture.getWidth();
                    sourceH = texture.getHeight();
                    break;
                }
                case REGION: {
                    TextureAtlas atlas = (TextureAtlas) ctx.getAssets().get(DrawableFactory.prepareAtlasPath(DEFAULT_ATLAS));
                    TextureRegion region = atlas.findRegion(i.drawableName);
                    sourceW = region.getRegionWidth();
                    sourceH = region.getRegionHeight();
                    break;
                }
                case SKELETON: {
                    // Skeleton interiors need an explicit positive width and height, because no
                    // image dimensions are read for them here.
                    throw new IllegalStateException("You have to explicitly specify size for skeleton interiors");
                }
                default: {
                    Gdx.app.error("InteriorInfo", "Unknown drawable type: " + i.drawableType);
                    return;
                }
            }

            // If the size is explicitly set, just leave it as is, otherwise calculate size using image source dimensions.
            if (i.width <= 0) i.width = sourceW * WorldWrapper.UPP - DEFAULT_SIZE_CUT;
            if (i.height <= 0) i.height = sourceH * WorldWrapper.UPP - DEFAULT_SIZE_CUT;
        }

        private void fixOrigin() {
            switch (i.drawableType) {
                case TEXTURE:
                case REGION: {
                    // ABOVE and BELOW get mirrored origins near opposite edges, matching the
                    // surface each is pinned to.
                    if (i.placement == Placement.ABOVE) {
                        i.originY = 0.025f;
                    } else{
                        i.originY = 0.975f;
                    }
                    break;
                }
                case SKELETON:
                    // Skeletons default to a centred origin unless originY was given.
                    i.originY = 0.5f;
                    break;
                default:
                    Gdx.app.error("InteriorInfo", "Unknown drawable type: " + i.drawableType);
                    break;
            }
        }
    }

    /**
     * The builder sets either concrete or pattern on a fresh instance, never both.
     */
    public static class Animation {
        /** Concrete animation name */
        public String concrete = null;
        /** Pattern for multiple skeleton animations */
        public String pattern = null;
    }
}
