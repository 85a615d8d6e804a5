/*
 * Builds a coin counter that moves between values over time. setCoins records the target and then
 * either jumps the label or resets the clock, and act moves the shown number toward the target
 * each frame until DURATION has passed. The widget subscribes to the event manager only while it
 * is attached to a stage. handle turns a gold change into an animated run and a full data refresh
 * into a jump.
 */
package com.soldatix.magnetter.common.scene2d.statswidgets;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.model.GoldChangedEventInfo;

/**
 * Coin icon with the gold amount. While on a stage it follows the gold change events, counting up
 * or down to the new amount, unless that is turned off.
 */
public class CoinsWidget extends Table implements EventHandler {
    private static final float DURATION = 0.75f;
    /**
     * Changes fast at first and slows toward the end of the run.
     */
    private static final Interpolation INTERPOLATION = new Interpolation.ExpOut(2, 11);

    private final Label lblCoins;

    private boolean updateFromEvent = true;

    /**
     * Starts at -1 so the first setShown, even for zero coins, sees a different value and writes
     * the label. The constructor's jump sets it before any run can read it as the start value.
     */
    private int shown = -1;
    private int from;
    private int target;
    /**
     * A time equal to DURATION means idle, and act advances only while time is below it.
     */
    private float time = DURATION;

    public CoinsWidget(AssetManager assets) {
        TextureAtlas atlas = assets.get("atlases/game_ui.atlas");
        BitmapFont font = assets.get("fonts/counter12.fnt");

        lblCoins = new Label("", new Label.LabelStyle(font, Color.WHITE));

        add(new Image(atlas.findRegion("coin_img"))).bottom().spaceRight(2f);
        add(lblCoins);

        setCoins(App.inst().getDataProvider().getGoldAmount(), false);
    }

    /**
     * With animate, the shown number runs from the one shown now to coins; otherwise it jumps.
     */
    public void setCoins(int coins, boolean animate) {
        if (animate) {
            // A call during a run starts the new run from the number on screen, so the count never
            // jumps back.
            from = shown;
            time = 0f;
        } else {
            time = DURATION;
            setShown(coins);
        }
        target = coins;
    }

    /** Off: only setCoins changes the number. */
    public void setUpdateFromEvent(boolean updateFromEvent) {
        this.updateFromEvent = updateFromEvent;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (time < DURATION) {
            time += delta;
            // The last frame snaps to target, because the int cast truncates the curve's value.
            // For example, running from 100 to 200, at time 0.375 the curve gets progress 0.5.
            setShown(time >= DURATION ? target : (int) INTERPOLATION.apply(from, target, time / DURATION));
        }
    }

    private void setShown(int coins) {
        // Skips setText when the value is unchanged, so idle frames and repeated values don't
        // rebuild the label.
        if (shown != coins) {
            shown = coins;
            lblCoins.setText("[STATS_TEXT]" + coins);
        }
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            App.inst().getEventManager().addHandler(this, GoldChangedEventInfo.class, GameDataRefreshedInfo.class);
        } else {
            App.inst().getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (!updateFromEvent) return;

        if (info instanceof GoldChangedEventInfo) {
            setCoins(((GoldChangedEventInfo) info).gold, true);
        } else if (info instanceof GameDataRefreshedInfo) {
            setCoins(App.inst().getDataProvider().getGoldAmount(), false);
        }
    }
}
