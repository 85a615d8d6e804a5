/*
 * Card announcing a spell upgrade: the spell picture inside a frame, the spell name in the spell
 * text colour and a localized upgrade message. These are stacked in a table centred on the card's
 * origin over a base image. The picture comes from the game UI atlas by spell key. The name is
 * taken from the spell info of the blueprint's hero type, through the app's data provider.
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
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.blueprints.SpellBlueprint;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.spells.SpellType;

class SpellPostCard extends PostCard {

    private static final Color COLOR_TEXT = Colors.get("PC_REGULAR");
    private static final Color COLOR_TEXT_SPELL = Colors.get("PC_SPELL");

    public SpellPostCard(GameContext ctx, SpellBlueprint spellBlueprint) {
        super(ctx);
        initActors(ctx, spellBlueprint);
        // The card and its children ignore hits, so taps land on the holder's container and
        // discard the card.
        setTouchable(Touchable.disabled);
    }

    public void initActors(GameContext ctx, SpellBlueprint spellBlueprint) {
        AssetManager assets = ctx.getAssets();

        BitmapFont font = assets.get("fonts/nokia8.fnt");
        TextureAtlas atlas = assets.get("atlases/post_cards.atlas");

        Image baseImage = new Image(atlas.findRegion("base2")) ;
        baseImage.setPosition(0, 0, Align.center);
        addActor(baseImage);

        TextureRegion spellImage = findSpellImage(assets, spellBlueprint.spellType);
        Group groupSpell = new Group();
        // With no picture, only the frame is drawn; findSpellImage has already logged the missing
        // region.
        if (spellImage != null) {
            Image imgSpell = new Image(spellImage);
            // Offset by 2 so the picture sits inside the frame border.
            imgSpell.setPosition(2, 2);
            groupSpell.addActor(imgSpell);
        }
        Image imgSpellFrame = new Image(atlas.findRegion("spell_frame"));
        groupSpell.addActor(imgSpellFrame);

        // TODO Refactor this data knowledge for a better place!!!
        String spellName = App.inst().getDataProvider().getHeroInfo(spellBlueprint.heroType).getSpellInfo().getName();
        Label lblSpellName = new Label(spellName, new Label.LabelStyle(font, COLOR_TEXT_SPELL));
        lblSpellName.setAlignment(Align.center);

        Label lblMessage = new Label(I18n.get("cmn_pc_spell_upgrade"), new Label.LabelStyle(font, COLOR_TEXT));
        lblMessage.setAlignment(Align.center);

        Table table = new Table();
        table.setPosition(0, 0, Align.center);
        // A plain Group has no preferred size, so the cell fixes it at 28 by 28 for layout.
        table.add(groupSpell).center().size(28, 28);
        table.row().padTop(-3);
        table.add(lblSpellName);
        table.row().padTop(0);
        table.add(lblMessage);
        addActor(table);
    }

    private TextureRegion findSpellImage(AssetManager assets, SpellType spellType) {
        TextureAtlas atlas = assets.get("atlases/game_ui.atlas");
        // The region name is the prefix plus the spell type's key; findRegion returns null when
        // the atlas has no such region.
        TextureRegion region = atlas.findRegion("spell_pic_" + spellType.getKey());
        if (region == null) {
            Gdx.app.error("SpellPostCard", "Can't find pic for spell type: " + spellType);
        }
        return region;
    }
}
