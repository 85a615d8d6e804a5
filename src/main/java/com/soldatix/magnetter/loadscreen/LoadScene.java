/*
 * Builds and runs the loading-screen scene: a Spine progress bar centred on a stage, and a logo
 * pinned to the bottom that fades in. The constructor starts the bar's "appear" animation on track
 * 0 and a looping "camera_move" on track 1. The owner calls resize when the window changes, update
 * each frame to act and draw, updateProgress to scale the "fill" bone, and finishAnimation to play
 * "disappear" and fade the logo out. A Spine event named "finished" sets the flag that
 * isAnimationFinished returns, and dispose releases the atlas and the stage.
 */
package com.soldatix.magnetter.loadscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class LoadScene {

    public static final float HEIGHT_S = 110f;
    public static final float HEIGHT_L = 150f;

    private final ExtendViewport viewport;
    private final StageX stage;

    private final TextureAtlas atlas;

    private final SkeletonActor barActor;
    private final Container<SkeletonActor> barContainer;
    private final Container<Image> logoContainer;

    private final Bone boneFill;

    private boolean animationFinished;

    public LoadScene() {
        // Min and max world height are both HEIGHT_S, with width free from 0 to unbounded, so the
        // height stays at 110 units and the width follows the aspect ratio; for example, a
        // 1920x1080 window gives about 195.6x110.
        viewport = new ExtendViewport(0, HEIGHT_S, Float.MAX_VALUE, HEIGHT_S);
        stage = new StageX(viewport);

        atlas = new TextureAtlas(Gdx.files.internal("load_screen/load_screen.atlas"));

        // Skeleton regions are resolved from this same atlas, so the atlas must live as long as
        // the skeleton; it is released only in dispose.
        SkeletonData skeletonData = new SkeletonJson(atlas).readSkeletonData(Gdx.files.internal("load_screen/load_progress_bar0.json"));
        barActor = new SkeletonActor(skeletonData, 0);
        AnimationState animState = barActor.getAnimState();
        // Tracks 0 and 1 play together; finishAnimation later replaces only track 0, so
        // camera_move keeps looping.
        animState.setAnimation(0, "appear", false);
        animState.setAnimation(1, "camera_move", true);
        animState.addListener(new LoadBarListener());
        // The bone is looked up once here so updateProgress can scale it each frame without a name
        // search.
        boneFill = barActor.getSkeleton().findBone("fill");

        barContainer = new Container<>(barActor);
        barContainer.setFillParent(true);
        barContainer.align(Align.center);
        stage.addActor(barContainer);

        Image imgLogo = new Image(atlas.findRegion("soldatix_logo"));
        imgLogo.setColor(new Color(0xFFFFFFFF));
        logoContainer = new Container<>(imgLogo);
        logoContainer.setFillParent(true);
        logoContainer.align(Align.bottom);
        logoContainer.pad(4f);
        // alpha(0) takes effect at once, so the logo starts invisible and then reaches full
        // opacity over 1 second.
        logoContainer.addAction(Actions.sequence(
                Actions.alpha(0f),
                Actions.fadeIn(1f)
        ));
        stage.addActor(logoContainer);
    }

    public void resize(int width, int height) {
        ExtendViewport viewport = (ExtendViewport) stage.getViewport();

        boolean bigScreen = ScreenUtils.isBigScreen();

        // A larger world height makes the same content cover a smaller share of the screen; on
        // small screens the negative top pad enlarges the container's area upward, which lifts the
        // centred bar.
        if (bigScreen) {
            viewport.setMinWorldHeight(HEIGHT_L);
            viewport.setMaxWorldHeight(HEIGHT_L);
            barContainer.padTop(0);
        } else {
            viewport.setMinWorldHeight(HEIGHT_S);
            viewport.setMaxWorldHeight(HEIGHT_S);
            barContainer.padTop(-15);
        }

        // The third argument recentres the camera, which is needed because the world size may have
        // just changed.
        viewport.update(width, height, true);
    }

    public void update(float delta){
        stage.act(delta);
        stage.draw();
    }

    public void dispose(){
        atlas.dispose();
        stage.dispose();
    }

    public boolean isAnimationFinished() {
        return animationFinished;
    }

    public void updateProgress(float progress) {
        // Progress is expected in 0..1, and the X scale multiplies the bone's width, so 0.5 draws
        // the fill at half width.
        boneFill.setScaleX(progress);
    }

    public void finishAnimation() {
        barActor.getAnimState().setAnimation(0, "disappear", false);
        // alpha(1) first makes the fade-out start from full opacity even if the 1-second fade-in
        // is still running.
        logoContainer.addAction(Actions.sequence(
                Actions.alpha(1f),
                Actions.fadeOut(.5f)
        ));
    }

    /*
     * Private classes
     */
    private class LoadBarListener extends AnimationState.AnimationStateAdapter {
        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            // Only an event with this exact name sets the flag; nothing in this class clears it
            // again.
            if (event.getData().getName().equals("finished")) {
                animationFinished = true;
            }
        }
    }
}
