/*
 * A label showing the current score and coin multipliers, read from the session data. It rebuilds
 * its text when created, when attached to a stage, and when a multiplier-changed event arrives.
 * Handlers are registered only while it is on a stage.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.NumberFormatter;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.CoinMultiplierChangedInfo;
import com.soldatix.magnetter.gamescreen.events.ScoreMultiplierChangedInfo;

public class CurrentRatesWidget extends Label implements EventHandler {

    public static final NumberFormatter RATE_FORMAT = new NumberFormatter(1);

    private final GameContext ctx;

    public CurrentRatesWidget(GameContext ctx, AssetManager assets) {
        super("", new LabelStyle(assets.get("fonts/nokia8.fnt", BitmapFont.class), Color.WHITE));
        this.ctx = ctx;
        setAlignment(Align.center);

        updateData();
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        if (stage != null) {
            ctx.getEventManager().addHandler(this, CoinMultiplierChangedInfo.class, ScoreMultiplierChangedInfo.class);

            // Refreshes on attach because changes made while detached produced no update.
            updateData();
        } else {
            ctx.getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        // Either multiplier event triggers a full rebuild showing both values.
        if (info instanceof CoinMultiplierChangedInfo || info instanceof ScoreMultiplierChangedInfo) {
            updateData();
        }
    }

    private void updateData() {
        float scoreRate = ctx.getSessionData().getScoreMultiplier();
        float coinRate = ctx.getSessionData().getCoinMultiplier();
        // Colour markup dims the caption, then each multiplier follows a white glyph and an x and
        // is formatted by RATE_FORMAT; the [] tag restores the previous colour.
        setText("[#ffffff99]" + I18n.get("cmn_intro_rates") + " [WHITE]\u100A[]x" + RATE_FORMAT.format(scoreRate)
                + " [WHITE]\u1009[]x" + RATE_FORMAT.format(coinRate));
    }
}
