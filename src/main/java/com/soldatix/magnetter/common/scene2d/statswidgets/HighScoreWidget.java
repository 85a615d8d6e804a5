/*
 * Shows the stored high score next to its icon and keeps it current. It reads the score once when
 * built and subscribes to the event manager while on a stage. On a high score change it rewrites
 * the label from the event's value, and on a full refresh from the data provider. Unlike the coin
 * counter it always updates and never animates.
 */
package com.soldatix.magnetter.common.scene2d.statswidgets;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.model.HighScoreChangedEventInfo;

/**
 * High score icon with the high score; while on a stage it follows the high score change events.
 */
public class HighScoreWidget extends Table implements EventHandler {

    private final Label lblHighScore;

    public HighScoreWidget(AssetManager assets) {
        TextureAtlas atlas = assets.get("atlases/game_ui.atlas");
        BitmapFont font = assets.get("fonts/counter12.fnt");

        lblHighScore = new Label("", new Label.LabelStyle(font, Color.WHITE));

        add(new Image(atlas.findRegion("highscore_img"))).bottom().spaceRight(2f);
        add(lblHighScore);

        setHighScore(App.inst().getDataProvider().getHighScore());
    }

    /**
     * Rewrites the text on every call, even when the number is the same.
     */
    private void setHighScore(int highScore) {
        lblHighScore.setText("[STATS_TEXT]" + highScore);
    }

    /**
     * Registration follows the stage, so a widget that is off screen gets no events and is removed
     * from the manager. Adding it to a stage again registers it again.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            App.inst().getEventManager().addHandler(this, HighScoreChangedEventInfo.class, GameDataRefreshedInfo.class);
        } else {
            App.inst().getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof HighScoreChangedEventInfo) {
            setHighScore(((HighScoreChangedEventInfo) info).highScore);
        } else if (info instanceof GameDataRefreshedInfo) {
            setHighScore(App.inst().getDataProvider().getHighScore());
        }
    }
}
