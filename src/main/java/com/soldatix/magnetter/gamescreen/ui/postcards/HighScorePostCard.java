/*
 * Builds a non-interactive postcard for a new high score. It shows a background, a trophy, the
 * score in an enlarged label inside a nine-patch frame, and a localized caption. Layout is done in
 * the constructor. The celebration, a confetti particle effect plus a sound, is deferred by
 * overriding setStage so it runs when the card is attached to a stage.
 */
package com.soldatix.magnetter.gamescreen.ui.postcards;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;
import com.soldatix.magnetter.common.scene2d.ParticlesActor;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.Sounds;

class HighScorePostCard extends PostCard {

    private static final Color COLOR_TEXT = Colors.get("PC_REGULAR");

    public HighScorePostCard(GameContext ctx, int score) {
        super(ctx);
        initActors(ctx, score);

        setTouchable(Touchable.disabled);
    }

    public void initActors(GameContext ctx, int score) {
        TextureAtlas atlas = ctx.getAssets().get("atlases/post_cards.atlas");
        BitmapFont font = ctx.getAssets().get("fonts/nokia8.fnt");

        final Image baseImage = new Image(atlas.findRegion("base3"));
        baseImage.setPosition(0, 0, Align.center);
        addActor(baseImage);

        // The int becomes text by concatenation, so 1234 shows as "1234" with no digit grouping.
        final Label lblScore = new Label(score + "", new Label.LabelStyle(font, COLOR_TEXT));
        // The font is scaled to 1.6 times its base size. The container pads then size the
        // score_frame patch around it, and the negative top pad pulls the frame down toward the
        // text.
        lblScore.setFontScale(1.6f);
        lblScore.setAlignment(Align.center);
        Container<Label> containerScore = new Container<Label>(lblScore);
        // Passing false keeps the background from changing the container's padding, so only the
        // explicit pads below apply.
        containerScore.setBackground(
                new NinePatchDrawable(atlas.createPatch("score_frame")), false);
        containerScore.center();
        containerScore.padLeft(4).padRight(4).padTop(-1).padBottom(3);

        final Label lblMessage = new Label(I18n.get("cmn_pc_new_high_score"), new Label.LabelStyle(font, COLOR_TEXT));
        lblMessage.setAlignment(Align.center);

        Table table = new Table();
        table.setPosition(0, 0, Align.center);
        table.add(new Image(atlas.findRegion("trophy"))).center().size(32,21);
        // Negative top padding makes the score frame overlap the trophy row by 4 units.
        table.row().padTop(-4);
        table.add(containerScore).center();
        table.row().padTop(0);
        table.add(lblMessage).center();

        addActor(table);
    }

    @Override
    protected void setStage(Stage stage) {
        // setStage also runs with null when the card is removed. The check below lets the effects
        // fire only on attachment, and they fire again on each new attachment.
        super.setStage(stage);

        if (stage != null) {
            // The confetti goes onto the stage, not the card, centred horizontally at y 0. It is
            // therefore unaffected by the card's scaling and rotation, and it removes itself once
            // the effect completes.
            ParticlesActor confetti = new ParticlesActor(ctx.getAssets().get("particles/confetti.p", ParticleEffectExt.class));
            confetti.setRemoveOnCompletion(true);

            confetti.getEffect().start();

            confetti.setPosition(stage.getWidth() * 0.5f, 0);
            stage.addActor(confetti);

            App.inst().getSounds().playSound(Sounds.HIGH_SCORE, 1);
        }
    }
}
