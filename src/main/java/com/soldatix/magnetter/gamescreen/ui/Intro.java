/*
 * Builds the in-game start overlay: two menu buttons in a right-aligned column, audio toggles at
 * the bottom left, a row of boost buttons along the bottom, a back button at the top left, high
 * score and coins along the top, and a rates widget just below them. The group starts transparent,
 * invisible and untouchable. show() and hide() switch between these states with 0.3 s fades.
 * updateData() refreshes the new-token marker, the audio toggle states and the boost row from game
 * data each time it runs. animatePurchase() bursts coin particles over the coins widget.
 */
package com.soldatix.magnetter.gamescreen.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.touchable;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;
import com.soldatix.magnetter.common.scene2d.AudioButtons;
import com.soldatix.magnetter.common.scene2d.BackButton;
import com.soldatix.magnetter.common.scene2d.ParticlesActor;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.statswidgets.CoinsWidget;
import com.soldatix.magnetter.common.scene2d.statswidgets.HighScoreWidget;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.boosts.BoostInfo;

/**
 * Initial UI group with the menu buttons, audio buttons, boosts and stats widgets.
 * It starts hidden and is toggled by {@link #show()} and {@link #hide()}.
 */
class Intro extends WidgetGroup {
    /**
     * Local storage key, written once the boost help message has been added, so that message
     * appears only the first time boosts are available.
     */
    private static final String PREF_BOOST_HELP_SHOWN = "pref_boost_help_shown";

    private final GameContext ctx;

    NewTokenMenuButton btnPickHero;
    NewTokenMenuButton btnProgress;
    CoinsWidget coinsWidget;
    CurrentRatesWidget currentRatesWidget;
    AudioButtons audioButtons;
    /**
     * Starts hidden; only updateData() makes it visible, and only when the boosts model reports
     * boosts as available.
     */
    private Container boostButtonsContainer;
    BackButton btnBack;

    public Intro(GameContext ctx) {
        this.ctx = ctx;
        // Must run after ctx is assigned, because inflate() reads assets and the boosts model from
        // it.
        inflate();
    }

    private void inflate() {
        AssetManager assets = ctx.getAssets();
        // The atlas must already be loaded; AssetManager.get throws for assets that are not
        // loaded.
        TextureAtlas atlas = assets.get("atlases/game_ui.atlas");

        setFillParent(true);

        // These three lines match the end state of hide(), so the first show() fades in from fully
        // transparent.
        setTouchable(Touchable.disabled);
        setVisible(false);
        getColor().a = 0f;

        btnPickHero = new NewTokenMenuButton(atlas, assets, "pic_heropick");
        btnProgress = new NewTokenMenuButton(atlas, assets, "pic_progress");

        Scene2dUtils.addClickSound(btnPickHero);
        Scene2dUtils.addClickSound(btnProgress);

        Table table = new Table();
        table.setFillParent(true);
        table.align(Align.right);
        table.padRight(5f);
        table.padTop(3f);
        table.defaults().spaceBottom(1f);
        // Progress is added first, so it sits above the pick-hero button in the column.
        table.add(btnProgress);
        table.row();
        table.add(btnPickHero);
        addActor(table);

        audioButtons = new AudioButtons(atlas, App.inst().getSounds());
        audioButtons.animateAppear(0.25f);
        Container<AudioButtons> container = new Container<>(audioButtons);
        container.setFillParent(true);
        container.align(Align.bottomLeft);
        container.pad(8f);
        addActor(container);

        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.space(2f);
        // Creates one BoostButton per boost, in model order; an empty array gives an empty row.
        Array<BoostInfo> boosts = ctx.getBoostsModel().getBoosts();
        for (BoostInfo boostInfo : boosts) {
            BoostButton btn = new BoostButton(assets, ctx, boostInfo);
            horizontalGroup.addActor(btn);
        }
        boostButtonsContainer = new Container<>(horizontalGroup);
        boostButtonsContainer.setFillParent(true);
        boostButtonsContainer.bottom();
        // Hidden whatever the boost count; updateData() decides visibility.
        boostButtonsContainer.setVisible(false);
        addActor(boostButtonsContainer);

        btnBack = new BackButton(atlas);
        Container containerBack = new Container<BackButton>(btnBack);
        containerBack.setFillParent(true);
        containerBack.align(Align.topLeft);
        containerBack.pad(5f);
        addActor(containerBack);

        HighScoreWidget highScoreWidget = new HighScoreWidget(assets);
        coinsWidget = new CoinsWidget(assets);
        HorizontalGroup statsGroup = new HorizontalGroup();
        statsGroup.addActor(highScoreWidget);
        statsGroup.addActor(coinsWidget);
        // Without a transform the group draws its children without its own transform being applied
        // to the batch, so it cannot be rotated or scaled.
        statsGroup.setTransform(false);
        statsGroup.space(4f);
        Container<HorizontalGroup> statsContainer = new Container<>(statsGroup);
        statsContainer.setFillParent(true);
        statsContainer.align(Align.top);
        statsContainer.pad(5f);
        addActor(statsContainer);

        currentRatesWidget = new CurrentRatesWidget(ctx, assets);
        Container<CurrentRatesWidget> ratesContainer = new Container<>(currentRatesWidget);
        ratesContainer.setFillParent(true);
        ratesContainer.align(Align.top);
        // Also top-aligned, but 15 units from the top versus 5 for the stats row.
        ratesContainer.pad(15f);
        addActor(ratesContainer);
    }

    public void show() {
        // Drops any running show or hide sequence, so the two never interleave.
        clearActions();
        // Touch goes to children only, not the group itself, and visibility is set before the fade
        // starts so the fade can be seen.
        addAction(
            sequence(
                touchable(Touchable.childrenOnly),
                visible(true),
                fadeIn(.3f)));
    }

    public void hide() {
        // Cancels touch focus before input is disabled, so a button held during hide stops getting
        // that touch's events.
        Scene2dUtils.cancelTouchFocus(getStage(), this);
        clearActions();
        // Reverse order of show(): input is cut at once, and the group turns invisible only after
        // the fade ends.
        addAction(
            sequence(
                touchable(Touchable.disabled),
                fadeOut(.3f),
                visible(false)));
    }

    public void updateData() {
        GameDataProvider dataProvider = App.inst().getDataProvider();
        Array<HeroType> newDrafts = dataProvider.getBlueprints().getNewDrafts();
        // The marker shows when at least one new draft exists; an empty array hides it.
        btnPickHero.setNewTokenVisible(newDrafts.size > 0);

        audioButtons.validateCheckedState();

        boolean boostsAvailable = ctx.getBoostsModel().isAvailable();
        boostButtonsContainer.setVisible(boostsAvailable);
        if (boostsAvailable) {
            // The flag is saved before the message is added. The message becomes a child of this
            // group, so it takes part in this group's fades.
            if (!LocalGameDataStorage.getCommonBoolean(PREF_BOOST_HELP_SHOWN)) {
                LocalGameDataStorage.putCommonBoolean(PREF_BOOST_HELP_SHOWN, true);
                addActor(new BoostButtonsHelpMsg(ctx.getAssets()));
            }
        }
    }

    public void animatePurchase() {
        // Create 'coins spend' animation
        ParticleEffectExt effect = (ParticleEffectExt) ctx.getAssets().get("particles/coin_splash0.p");
        ParticlesActor effectActor = new ParticlesActor(effect);

        // Takes the centre of the coins widget in its own space and converts it into this group's
        // space. For example, a 40×20 widget starts from local point (20, 10).
        Vector2 pos = coinsWidget.localToAscendantCoordinates(this, new Vector2(coinsWidget.getWidth() * 0.5f, coinsWidget.getHeight() * 0.5f));
        effectActor.setPosition(pos.x, pos.y);
        // The actor removes itself when the effect finishes, so repeated purchases do not pile up
        // actors.
        effectActor.setRemoveOnCompletion(true);
        effectActor.getEffect().start();
        // Added to the stage rather than to this group, so the burst is not tied to this group's
        // alpha or fades.
        getStage().addActor(effectActor);
    }
}
