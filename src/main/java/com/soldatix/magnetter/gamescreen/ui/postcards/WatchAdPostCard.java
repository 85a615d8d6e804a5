/*
 * Card offering a video ad in exchange for coins: a localized prompt with the reward amount, and a
 * watch button. Pressing the button pauses music and asks the action resolver to play an ad, with
 * this card as the VideoAdListener. When the ad is shown, adShown resumes music, fires the reward
 * post-card event and credits the reward through the data provider. It then saves the game state
 * and makes the card disappear.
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
import com.soldatix.magnetter.external.VideoAdListener;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.PostCardEventInfo;

class WatchAdPostCard extends PostCard implements VideoAdListener {

    private static final Color COLOR_TEXT = Colors.get("PC_REGULAR");

    public WatchAdPostCard(GameContext ctx) {
        super(ctx);
        initActors(ctx);
        // Only children can take hits, and the base image is disabled, so the card background
        // never catches a tap meant for the holder.
        setTouchable(Touchable.childrenOnly);
    }

    public void initActors(final GameContext ctx) {
        final AssetManager assets = ctx.getAssets();
        TextureAtlas atlas = assets.get("atlases/post_cards.atlas");
        BitmapFont font = assets.get("fonts/nokia8.fnt");

        // Read once for the label text; adShown reads the amount again when crediting.
        int adReward = ctx.getDataProvider().getAdRewardAmount();

        Image baseImage = new Image(atlas.findRegion("base3"));
        baseImage.setPosition(0, 0, Align.center);
        baseImage.setTouchable(Touchable.disabled);
        addActor(baseImage);

        Label lblWatchAd = new Label(I18n.get("cmn_pc_watch_video_ad", adReward), new Label.LabelStyle(font, Color.WHITE));
        lblWatchAd.setAlignment(Align.center);

        Button btnWatch = new Button(new Button.ButtonStyle(
                new TextureRegionDrawable(atlas.findRegion("btn_watch_ad_up")),
                new TextureRegionDrawable(atlas.findRegion("btn_watch_ad_down")),
                null));
        btnWatch.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                ctx.getActionResolver().playAd(WatchAdPostCard.this);
                // Marking the event handled stops the holder's click listener from also discarding
                // this card.
                event.handle();

                App.inst().getSounds().pauseMusic();
            }
        });

        Table table = new Table();
        table.setPosition(0, 0, Align.center);
        table.add(lblWatchAd);
        table.row().spaceTop(4);
        table.add(btnWatch);
        addActor(table);
    }

    @Override
    public void adShown() {
        App.inst().getSounds().resumeMusic();

        // The amount is read again here, so the credit uses the data provider's value when the ad
        // ends, not necessarily the one on the label.
        int adReward = ctx.getDataProvider().getAdRewardAmount();
        PostCardEventInfo.rewardAd(ctx, adReward);
        ctx.getDataProvider().adShown(adReward);
        App.inst().saveGameStateLocal();

        // Disappearing triggers the holder's disappear callback, which clears the container and
        // shows the next card.
        disappear();
    }
}
