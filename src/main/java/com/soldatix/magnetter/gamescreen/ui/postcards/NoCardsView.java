/*
 * Shows a brief score-and-coins overlay when there are no postcards, then signals the end of the
 * death state. The stats row sits at the top of the view in a container that starts fully
 * transparent. show() copies the session score into the score widget and runs a timed fade-in,
 * hold, event dispatch and fade-out.
 */
package com.soldatix.magnetter.gamescreen.ui.postcards;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.soldatix.magnetter.common.scene2d.statswidgets.CoinsWidget;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.FinishDeathStateInfo;
import com.soldatix.magnetter.gamescreen.ui.ScoreWidget;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * Gets SHOWN in case there's no post cards to show.
 */
class NoCardsView extends WidgetGroup {
    private final GameContext ctx;
    private final ScoreWidget scoreWidget;
    private final Container statsGroup;

    public NoCardsView(GameContext ctx) {
        this.ctx = ctx;
        AssetManager assets = ctx.getAssets();

        TextureAtlas atlas = assets.get("atlases/game_ui.atlas", TextureAtlas.class);

        scoreWidget = new ScoreWidget(ctx, assets);
        // Event-driven updates are off, so the widget only shows the value passed through setScore
        // in show().
        scoreWidget.setUpdateScoreFromEvent(false);
        scoreWidget.setUpdateMultiplierFromEvent(false);

        CoinsWidget coinsWidget = new CoinsWidget(assets);

        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.addActor(scoreWidget);
        horizontalGroup.addActor(coinsWidget);
        // Without transform the group draws its children directly, which is cheaper; it is not
        // scaled or rotated here.
        horizontalGroup.setTransform(false);
        horizontalGroup.space(4f);

        Container container = new Container(horizontalGroup);
        container.setFillParent(true);
        container.align(Align.top);
        container.pad(5);
        container.setTouchable(Touchable.disabled);

        addActor(container);
        statsGroup = container;
        // Alpha starts at 0, so the stats stay hidden until show() fades them in.
        statsGroup.getColor().a = 0f;

        setFillParent(true);
        setTouchable(Touchable.disabled);
    }

    public void show() {
        scoreWidget.setScore(ctx.getSessionData().getScore());

        // The sequence runs a 0.25 s fade-in and a 1 s hold, then dispatches FinishDeathStateInfo,
        // then fades out over 0.25 s. The event therefore fires about 1.25 s after show() is
        // called.
        statsGroup.addAction(sequence(
                visible(true),
                fadeIn(0.25F),
                delay(1f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        ctx.getEventManager().dispatchEvent(new FinishDeathStateInfo());
                    }
                }),
                fadeOut(0.25F),
                visible(false)
        ));
    }
}
