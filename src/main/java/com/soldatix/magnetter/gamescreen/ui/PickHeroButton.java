/*
 * Draws a menu button and, when flagged, a looping skeleton animation on top of it as a "new"
 * token at a fixed offset from the button's corner. The token's animation advances in act only
 * while the flag is set, and it is posed and rendered in draw only while the flag is set. Hiding
 * it therefore pauses the animation where it stood, and showing it again resumes from there.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.soldatix.magnetter.common.scene2d.MenuButton;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

public class PickHeroButton extends MenuButton {
    private final Skeleton skeleton;
    private final SkeletonRenderer skeletonRenderer;
    private final AnimationState animationState;

    private boolean newTokenVisible;

    private static final float NEW_TOKEN_X = 10;
    private static final float NEW_TOKEN_Y = 7;


    public PickHeroButton(TextureAtlas atlas, AssetManager assets) {
        super(atlas, "pic_heropick");

        SkeletonData skeletonData = assets.get("skeletons/new_token.json", SkeletonData.class);
        this.skeleton = new Skeleton(skeletonData);
        this.skeletonRenderer = new SkeletonRenderer();
        this.animationState = new AnimationState(new AnimationStateData(skeletonData));

        // Track 0 loops the flip animation from construction on, but it only starts moving once
        // the token is made visible.
        animationState.setAnimation(0, "new_token_flip", true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (newTokenVisible) {
            animationState.update(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (newTokenVisible) {
            animationState.apply(skeleton);
            // Placed at draw time, where getX/getY include a non-transformed parent's offset. The
            // token stays NEW_TOKEN_X/Y from the button's corner: a button at (100, 50) puts it at
            // (110, 57).
            skeleton.setPosition(getX() + NEW_TOKEN_X, getY() + NEW_TOKEN_Y);
            // Must follow setPosition, or the bones would be drawn around the previous root
            // position.
            skeleton.updateWorldTransform();

            // Fades the token with the button: an actor alpha of 0.5 under a parent alpha of 0.8
            // draws it at 0.4.
            skeleton.getColor().a = getColor().a * parentAlpha;
            skeletonRenderer.draw(batch, skeleton);
        }
    }

    public void setNewTokenVisible(boolean visible) {
        newTokenVisible = visible;
    }
}
