/*
 * Builds a non-interactive postcard announcing a new hero. It shows a background, the hero's
 * portrait inside a frame, and a localized caption, stacked in a centered table. The portrait
 * comes from the separate hero-pick atlas, keyed by the blueprint's hero type. When no matching
 * region exists, an error is logged and the card is still built, showing only the frame.
 */
package com.soldatix.magnetter.gamescreen.ui.postcards;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.gamescreen.GameContext;

class HeroPostCard extends PostCard {

    private static final Color COLOR_TEXT = Colors.get("PC_REGULAR");

    public HeroPostCard(GameContext ctx, HeroBlueprint heroBlueprint) {
        super(ctx);
        initActors(ctx, heroBlueprint);

        // The card only displays information and never takes input.
        setTouchable(Touchable.disabled);
    }

    public void initActors(GameContext ctx, HeroBlueprint heroBlueprint) {
        AssetManager assets = ctx.getAssets();
        BitmapFont font = assets.get("fonts/nokia8.fnt");
        TextureAtlas atlas = assets.get("atlases/post_cards.atlas");

        final Image baseImage = new Image(atlas.findRegion("base2"));
        baseImage.setPosition(0, 0, Align.center);
        addActor(baseImage);

        TextureRegion heroImage = findHeroImage(assets, heroBlueprint.heroType);
        // A plain Group holds the portrait inset by 2 units. The frame image is added after it so
        // the frame draws on top.
        Group groupHero = new Group();
        if (heroImage != null) {
            Image img = new Image(heroImage);
            img.setPosition(2, 2);
            groupHero.addActor(img);
        }
        groupHero.addActor(new Image(atlas.findRegion("hero_frame")));

        final Label lblMessage = new Label(I18n.get("cmn_pc_new_hero"), new Label.LabelStyle(font, COLOR_TEXT));
        lblMessage.setAlignment(Align.center);

        Table table = new Table();
        table.setPosition(0, 0, Align.center);
        // A Group has no preferred size, so the cell fixes it at 46 by 43 for the table to lay it
        // out.
        table.add(groupHero).center().size(46,43);
        table.row().padTop(2);
        table.add(lblMessage);

        addActor(table);
    }

    /**
     * Looks up "hero_pic_" plus the type key, so key "x" gives "hero_pic_x". Returns null after
     * logging when the region is missing, and the caller then skips the portrait.
     */
    private TextureRegion findHeroImage(AssetManager assets, HeroType heroType) {
        TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas");
        TextureRegion region = atlas.findRegion("hero_pic_" + heroType.key);
        if (region == null) {
            Gdx.app.error("HeroPostCard", "Can't find pic for hero type: " + heroType);
        }
        return region;
    }
}
