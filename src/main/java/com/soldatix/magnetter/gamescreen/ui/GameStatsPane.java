/*
 * Right-aligned column of run stats: coin total, coin multiplier, score, score multiplier and an
 * ankh indicator. Multipliers and gold are polled from the GameContext in act() every frame rather
 * than pushed. The ankh reacts to AnkhActivatedInfo and AnkhUsedInfo events, and the pane is
 * registered for them only while it sits on a stage. Hud owns the pane and calls resetState() when
 * the game enters PLAY.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.soldatix.magnetter.common.NumberFormatter;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.common.scene2d.statswidgets.CoinsWidget;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.AnkhActivatedInfo;
import com.soldatix.magnetter.gamescreen.events.AnkhUsedInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

class GameStatsPane extends Table implements EventHandler {

    private final GameContext ctx;
    private final ScoreWidget scoreWidget;
    private final CoinsWidget coinsWidget;
    private final AnkhIcon ankhIcon;
    private final RateLabel lblCoinRate, lblScoreRate;

    public GameStatsPane(final GameContext ctx, AssetManager assets) {
        this.ctx = ctx;

        scoreWidget = new ScoreWidget(ctx, assets);

        coinsWidget = new CoinsWidget(assets);
        // The total is set from act() every frame, so the widget's own event-driven updates are
        // turned off.
        coinsWidget.setUpdateFromEvent(false);

        ankhIcon = new AnkhIcon(assets);

        lblCoinRate = new RateLabel(assets);
        lblScoreRate = new RateLabel(assets);

        // Build layout.
        defaults().right();
        add(coinsWidget);
        row();
        // Negative top padding pulls each multiplier label up under the value it belongs to.
        add(lblCoinRate).padLeft(9f).padTop(-3f);
        row();
        add(scoreWidget).spaceTop(2f);
        row();
        add(lblScoreRate).padLeft(9f).padTop(-3f);
        row();
        add(ankhIcon).right().spaceTop(4f);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            ctx.getEventManager().addHandler(this,
                    AnkhActivatedInfo.class, AnkhUsedInfo.class);
        } else {
            ctx.getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof AnkhActivatedInfo) {
            ankhIcon.showAnkh();

        } else if (info instanceof AnkhUsedInfo) {
            ankhIcon.dismissAnkh();

        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Polled every frame; RateLabel rebuilds its text only when the value actually changes.
        lblCoinRate.setRate(ctx.getSessionData().getCoinMultiplier());
        lblScoreRate.setRate(ctx.getSessionData().getScoreMultiplier());

        // Shown gold is the stored balance plus loot picked up this session, e.g. 120 stored and
        // 15 looted displays 135.
        int currGold = ctx.getDataProvider().getGoldAmount() + ctx.getSessionData().loot.getGoldAmount();
        coinsWidget.setCoins(currGold, false);
    }

    public void resetState() {
        // Plays the disappear animation; the icon hides itself later, when that animation fires
        // its disappeared event.
        ankhIcon.dismissAnkh();
    }

    /**
     * Spine-driven indicator that starts hidden and turns invisible only on the animation's
     * disappeared event, so dismissing lets the disappear animation play out first.
     */
    private static class AnkhIcon extends SkeletonActor {

        public AnkhIcon(AssetManager assets) {
            super(assets.get("skeletons/ankh_indicator.json", SkeletonData.class));

            setVisible(false);

            getAnimState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    if (event.getData().getName().equals("disappeared")) {
                        setVisible(false);
                    }
                }
            });
        }

        public void showAnkh() {
            setVisible(true);

            // Clearing tracks and resetting the pose drops any running disappear animation, so its
            // disappeared event cannot hide the icon right after it is shown again.
            getAnimState().clearTracks();
            getSkeleton().setToSetupPose();

            AnimationState animState = getAnimState();
            animState.setAnimation(0, "appear", false);
            // The idle loop is queued on the same track, so it starts when appear ends.
            animState.addAnimation(0, "idle", true, 0f);
        }

        public void dismissAnkh() {
            // Replaces whatever is on track 0, including the looping idle.
            getAnimState().setAnimation(0, "disappear", false);
        }
    }

    private static class RateLabel extends Label {
        public static final NumberFormatter RATE_FORMAT = new NumberFormatter(1);

        /**
         * Starts at -1 so the constructor's setRate(1f) passes the change check and sets the first
         * text.
         */
        private float rate = -1;

        public RateLabel(AssetManager assets) {
            super("", new LabelStyle(assets.get("fonts/counter6.fnt", BitmapFont.class), Color.WHITE));
            setRate(1f);
        }

        public void setRate(float rate) {
            // Skips setText when the value is unchanged, since act() calls this every frame.
            if (this.rate != rate) {
                this.rate = rate;
                setText("[#e6c319]x[STATS_TEXT]" + RATE_FORMAT.format(rate));
            }
        }
    }


}
