/*
 * A MenuButton that can overlay a looping Spine "new token" animation, offset from the button's
 * position. The overlay is advanced and drawn only while the flag set by setNewTokenVisible is on,
 * so a hidden token does not advance and resumes from where it stopped.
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

/**
 * Tiny class for rendering animated 'new token' caption on the top of a button
 */
public class NewTokenMenuButton extends MenuButton {
    /**
     * Offset of the skeleton from the button's x/y, in the button's parent coordinates.
     */
    private static final float NEW_TOKEN_X = 10f;
    private static final float NEW_TOKEN_Y = 7f;

    private final Skeleton skeleton;
    private final SkeletonRenderer skeletonRenderer;
    private final AnimationState animationState;
    private boolean newTokenVisible;

    public NewTokenMenuButton(TextureAtlas atlas, AssetManager assets, String picName) {
        super(atlas, picName);
        SkeletonData skeletonData = assets.get("skeletons/new_token.json");
        skeleton = new Skeleton(skeletonData);
        skeletonRenderer = new SkeletonRenderer();

        animationState = new AnimationState(new AnimationStateData(skeletonData));
        // Track 0 loops the flip animation indefinitely.
        animationState.setAnimation(0, "new_token_flip", true);
    }

    @Override
    protected void positionChanged() {
        // Moves the skeleton whenever the button moves, instead of repositioning it every frame.
        skeleton.setPosition(getX() + NEW_TOKEN_X, getY() + NEW_TOKEN_Y);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (newTokenVisible){
            animationState.update(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (newTokenVisible){
            // The pose is applied at draw time, so act() only advances time.
            animationState.apply(skeleton);
            skeleton.updateWorldTransform();

            // Matches the button's fade. For example, button alpha 0.5 inside a parent at 0.6
            // gives the token alpha 0.3.
            skeleton.getColor().a = getColor().a * parentAlpha;
            skeletonRenderer.draw(batch, skeleton);
        }
    }

    public void setNewTokenVisible(boolean visible) {
        this.newTokenVisible = visible;
    }
}
