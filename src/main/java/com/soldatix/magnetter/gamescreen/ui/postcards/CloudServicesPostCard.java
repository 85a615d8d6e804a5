/*
 * Builds a postcard inviting the player to connect to the platform's cloud services. It has a
 * background image, the platform logo, two feature rows with icons and localized labels, and a
 * connect button laid out in a centered table. All actors are built once in the constructor.
 * Pressing the button starts the wrapper's login, consumes the event and runs the inherited
 * disappear animation. Only the card's children take touches, so the button is the real hit
 * target.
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
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.FixedSizeImage;
import com.soldatix.magnetter.gamescreen.GameContext;

class CloudServicesPostCard extends PostCard {

    /**
     * The text colour is read from the named Colors registry when the class loads, so "PC_REGULAR"
     * has to be registered before this class is first used.
     */
    private static final Color COLOR_TEXT = Colors.get("PC_REGULAR");

    public CloudServicesPostCard(GameContext ctx) {
        super(ctx);
        initActors(ctx);

        // childrenOnly lets the button receive clicks while the card group itself is never a hit
        // target.
        setTouchable(Touchable.childrenOnly);
    }

    public void initActors(GameContext ctx) {
        AssetManager assets = ctx.getAssets();
        TextureAtlas atlas = assets.get("atlases/post_cards.atlas");
        BitmapFont font = assets.get("fonts/nokia8.fnt");

        final Image baseImage = new Image(atlas.findRegion("base1"));
        baseImage.setPosition(0, 0, Align.center);
        // The background is untouchable so it cannot swallow clicks meant for the button.
        baseImage.setTouchable(Touchable.disabled);
        addActor(baseImage);

        // Button textures are chosen per locale: a key "en" selects "btn_connect_up_en" and
        // "btn_connect_down_en", so the atlas needs both regions for each locale key.
        final String langKey = I18n.getLocale().key;
        Button btnConnect = new Button(new Button.ButtonStyle(
                new TextureRegionDrawable(atlas.findRegion("btn_connect_up_" + langKey)),
                new TextureRegionDrawable(atlas.findRegion("btn_connect_down_" + langKey)),
                null));
        btnConnect.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                App.inst().getCloudServicesWrapper().login();

                // The event is marked handled before disappear() starts. disappear() then disables
                // touch and sets its acting flag, so repeated clicks during the animation do
                // nothing more.
                event.handle();
                disappear();
            }
        });

        Label.LabelStyle labelStyle = new Label.LabelStyle(font, COLOR_TEXT);

        Table table = new Table();
        table.setPosition(0, 0, Align.center);
        // Any platform type other than PLAY_SERVICES gets the game_center logo. The logo spans
        // both columns of the two-column layout below.
        switch(App.inst().getCloudServicesWrapper().getPlatformType()) {
            case PLAY_SERVICES:
                table.add(new FixedSizeImage(atlas.findRegion("gpgs"))).center().colspan(2);
                break;
            default:
                table.add(new FixedSizeImage(atlas.findRegion("game_center"))).center().colspan(2);
        }
        // Each row() call sets the spacing above the following row: 2 under the logo, 0 between
        // the feature rows and 6 before the button.
        table.row().spaceTop(2);

        table.add(new Image(atlas.findRegion("pic_cloud_save"))).size(13f, 14f).padTop(3).spaceRight(2);
        table.add(new Label(I18n.get("cmn_pc_cloud_save"), labelStyle)).align(Align.left);
        table.row().spaceTop(0);

        table.add(new Image(atlas.findRegion("pic_leaderboards"))).size(13f, 14f).padTop(3).spaceRight(2);
        table.add(new Label(I18n.get("cmn_pc_leaderboards"), labelStyle)).align(Align.left);
        table.row().spaceTop(6);

        table.add(btnConnect).colspan(2);

        addActor(table);
    }
}
