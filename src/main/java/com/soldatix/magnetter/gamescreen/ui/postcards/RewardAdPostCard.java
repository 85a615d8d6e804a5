/*
 * Card announcing a coin reward: a base image with a localized line on top, the reward amount and
 * a small coin inside a nine-patch frame, and a second localized line below. The image and the
 * text table are both centred on the card's origin, so the text sits over the image's middle.
 */
package com.soldatix.magnetter.gamescreen.ui.postcards;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.gamescreen.GameContext;

class RewardAdPostCard extends PostCard {

    private static final Color COLOR_TEXT = Colors.get("PC_REGULAR");

    public RewardAdPostCard(GameContext ctx, int rewardAmount) {
        super(ctx);
        initActors(ctx, rewardAmount);
    }

    public void initActors(GameContext ctx, int rewardAmount) {
        AssetManager assets = ctx.getAssets();
        TextureAtlas atlas = assets.get("atlases/post_cards.atlas");
        BitmapFont font = assets.get("fonts/nokia8.fnt");

        Label.LabelStyle labelStyle = new Label.LabelStyle(font, COLOR_TEXT);

        Image baseImage = new Image(atlas.findRegion("base3")) ;
        baseImage.setPosition(0, 0, Align.center);
        baseImage.setTouchable(Touchable.disabled);
        addActor(baseImage);

        // The amount is shown as a plain integer at 1.6x scale, e.g. a reward of 25 reads "25"
        // beside the coin.
        Label lblReward = new Label("" + rewardAmount, labelStyle);
        lblReward.setFontScale(1.6f);
        Image imgCoin = new Image(atlas.findRegion("small_coin"));
        imgCoin.setAlign(Align.center);

        Table tableReward = new Table();
        tableReward.add(lblReward);
        // The coin is nudged down 4 and pulled 1 toward the number, with 2 units before the
        // frame's right edge.
        tableReward.add(imgCoin).padTop(4).padLeft(-1).padRight(2);
        Container<Table> containerReward = new Container<Table>(tableReward);
        containerReward.setBackground(new NinePatchDrawable(atlas.createPatch("coin_frame")), false);
        containerReward.center();
        // Small and negative paddings make the nine-patch frame hug the amount and coin tightly.
        containerReward.padLeft(4).padRight(1).padTop(-1).padBottom(3);

        Label lblNextTime = new Label(I18n.get("cmn_pc_ad_reward1"), labelStyle);
        lblNextTime.setAlignment(Align.center);

        Table table = new Table();
        table.setPosition(0, 0, Align.center);
        table.add(new Label(I18n.get("cmn_pc_ad_reward0"), labelStyle));
        table.row();
        table.add(containerReward);
        table.row().padTop(-2);
        table.add(lblNextTime);
        addActor(table);
    }
}
