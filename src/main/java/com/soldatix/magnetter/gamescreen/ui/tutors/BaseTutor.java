/*
 * Base table for tutorial cards: it pulls the tutor atlas and font from an already loaded
 * AssetManager and builds white body and accent title label styles, which the create helpers reuse
 * in subclass layouts. Cards ignore touches and draw with transform, so the appear and disappear
 * actions can scale and rotate them around the center origin that sizeChanged keeps up to date.
 */
package com.soldatix.magnetter.gamescreen.ui.tutors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.esotericsoftware.spine.SkeletonData;

abstract class BaseTutor extends Table {

    protected final AssetManager assets;

    protected final TextureAtlas atlas;
    protected final BitmapFont font;

    protected final Label.LabelStyle lsText;
    protected final Label.LabelStyle lsTitle;

    public BaseTutor(AssetManager assets) {
        this.assets = assets;
        this.atlas = assets.get("atlases/tutors.atlas");
        this.font = assets.get("fonts/nokia8.fnt");

        this.lsText = new Label.LabelStyle(font, Color.WHITE);
        this.lsTitle = new Label.LabelStyle(font, Colors.get("TUTOR_ACC"));

        // Taps pass through the card to whatever holds it.
        setTouchable(Touchable.disabled);
        // A Table without transform draws ignoring its scale and rotation, so neither animation
        // would show.
        setTransform(true);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The origin is the middle of the preferred size, so scaling and rotation pivot on the
        // card's center.
        setOrigin(getPrefWidth() * 0.5f, getPrefHeight() * 0.5f);
    }

    public void performAppearAnimation() {
        addAction(Actions.sequence(
                Actions.scaleTo(0, 2),
                Actions.scaleTo(1, 1, 0.75f, Interpolation.elasticOut)
        ));
    }

    public void performDisappearAnimation() {
        float duration = 0.35f;
        // Picks 75 to 120 degrees with a random sign, so each dismissal tilts a different way.
        float rotation = MathUtils.random(75f, 120f) * (MathUtils.randomBoolean() ? 1f : -1f);

        addAction(Actions.parallel(
                Actions.fadeOut(duration / 2f),
                Actions.moveBy(0, -300, duration, Interpolation.swingIn),
                Actions.rotateBy(rotation, duration, Interpolation.pow2In)
        ));
    }

    protected SkeletonActor createDeviceSkeleton(String animation) {
        SkeletonActor skelActor = new SkeletonActor(assets.get("skeletons/tutors.json", SkeletonData.class));
        // Loops on track 0, so the device animation repeats for as long as the card is shown.
        skelActor.getAnimState().setAnimation(0, animation, true);
        return skelActor;
    }

    protected Label createTitle(String text) {
        Label label = new Label(text, lsTitle);
        label.setFontScale(1.5f);
        return label;
    }

    protected Label createText(String text) {
        Label label = new Label(text, lsText);
        label.setAlignment(Align.center);
        return label;
    }
}
