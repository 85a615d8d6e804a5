/*
 * Builds a postcard that offers a sign-in: a base image plus a table with a logo, two feature rows
 * and a connect button, all centered on the card's origin. Clicking the button asks the app's
 * play-services wrapper to run loginGPGS and then calls disappear on the card. Only children can
 * take touches, and the base image is excluded, so touches reach the button rather than the card
 * itself or its background.
 */
package com.soldatix.magnetter.gamescreen.ui.postcards;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.gamescreen.GameContext;

class GPGSPostCard extends PostCard {

    private static final Color COLOR_TEXT = Colors.get("PC_TEXT_GENERAL");

    public GPGSPostCard(GameContext ctx) {
        super(ctx);
        initActors(ctx);
        setTouchable(Touchable.childrenOnly);
    }

    public void initActors(GameContext ctx) {
        AssetManager assets = ctx.getAssets();
        // Both assets must already be loaded into the manager, since AssetManager.get does not
        // load them.
        TextureAtlas atlas = assets.get("atlases/post_cards.atlas", TextureAtlas.class);
        BitmapFont font = assets.get("fonts/nokia8.fnt", BitmapFont.class);

        Image baseImage = new Image(atlas.findRegion("base1"));
        baseImage.setPosition(0, 0, Align.center);
        baseImage.setTouchable(Touchable.disabled);
        addActor(baseImage);

        // Create button.
        Button btnConnect;
        {
            Button.ButtonStyle style = new Button.ButtonStyle(
                    new TextureRegionDrawable(atlas.findRegion("btn_connect_up")),
                    new TextureRegionDrawable(atlas.findRegion("btn_connect_down")), null);
            btnConnect = new Button(style);
            btnConnect.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    App.inst().getPlayServicesWrapper().loginGPGS();
                    // Marks the event handled so the stage reports the touch as consumed.
                    event.handle();
                    disappear();
                }
            });
        }

        Label.LabelStyle labelStyle = new Label.LabelStyle(font, COLOR_TEXT);
        {
            Table table = new Table();
            table.setPosition(0, 0, Align.center);
            // Row one: the logo spans both columns, so the icon and label columns below stay
            // aligned under it.
            table.add(new Image(atlas.findRegion("gpgs"))).size(92, 36).center().colspan(2);
            table.row().spaceTop(2);
            // Each feature row pairs a 13x14 icon, padded 3 from the top and spaced 2 from its
            // label, with a left-aligned label.
            table.add(new Image(atlas.findRegion("pic_cloud_save"))).size(13, 14).padTop(3).spaceRight(2);
            table.add(new Label("Cloud save", labelStyle)).align(Align.left);
            table.row().spaceTop(0);
            table.add(new Image(atlas.findRegion("pic_leaderboards"))).size(13, 14).padTop(3).spaceRight(2);
            table.add(new Label("Leaderboards", labelStyle)).align(Align.left);
            table.row().spaceTop(6);
            // The button also spans both columns, 6 units below the last feature row.
            table.add(btnConnect).colspan(2);
            addActor(table);
        }
    }
}
