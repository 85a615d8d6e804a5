/*
 * Full-screen layer holding the in-game HUD: the stats pane top-right, the menu button top-left,
 * the spell indicator at the bottom and a tutorial objective label at the top. It is built hidden,
 * untouchable and fully transparent. show() and hide() animate between that state and a visible
 * one while also switching touchability. Its widget fields are package-visible so GameUi can wire
 * listeners and events to them.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.scene2d.ScaleButton;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.gamescreen.GameContext;

class Hud extends WidgetGroup {

    private final GameContext ctx;

    ScaleButton btnMenu;
    SpellIndicator spellIndicator;
    GameStatsPane gameStatsPane;
    TutorObjective tutorObjective;

    public Hud(GameContext ctx) {
        this.ctx = ctx;

        inflate();
    }

    private void inflate() {
        AssetManager assets = ctx.getAssets();
        TextureAtlas atlas = assets.get("atlases/game_ui.atlas");
        BitmapFont font = assets.get("fonts/nokia8.fnt");

        setFillParent(true);
        setTouchable(Touchable.disabled);
        setVisible(false);
        // Alpha starts at zero so the first show() fades in from nothing.
        getColor().a = 0f;

        // Game stats pane.
        gameStatsPane = new GameStatsPane(ctx, assets);
        gameStatsPane.setFillParent(true);
        gameStatsPane.align(Align.topRight);
        gameStatsPane.pad(5f);
        addActor(gameStatsPane);

        // Add menu button.
        btnMenu = new ScaleButton(atlas, "menu");
        Scene2dUtils.addClickSound(btnMenu);
        Container menuContainer = new Container<>(btnMenu);
        menuContainer.pad(5f);
        menuContainer.align(Align.topLeft);
        menuContainer.setFillParent(true);
        addActor(menuContainer);

        // Add spell indicator.
        spellIndicator = new SpellIndicator(ctx);
        Container<SpellIndicator> spellContainer = new Container<>(spellIndicator);
        spellContainer.setFillParent(true);
        spellContainer.align(Align.bottom);
        spellContainer.pad(0f);
        addActor(spellContainer);

        // Tutor objective label
        tutorObjective = new TutorObjective(font);
        tutorObjective.setVisible(false);
        addActor(tutorObjective);
    }

    public void show() {
        // The spell indicator is re-initialised on every show.
        spellIndicator.initSpell();

        // Clearing pending actions stops an unfinished hide from overriding this show.
        clearActions();
        addAction(Actions.sequence(
                Actions.touchable(Touchable.childrenOnly),
                Actions.visible(true),
                Actions.fadeIn(0.3f)
        ));
    }

    public void hide() {
        // Drops any press in progress so the menu button cannot fire after the HUD starts hiding.
        Scene2dUtils.cancelTouchFocus(getStage(), this);
        clearActions();
        // Touch is disabled first, and visibility is dropped only after the 0.3 s fade finishes.
        addAction(Actions.sequence(
                Actions.touchable(Touchable.disabled),
                Actions.fadeOut(0.3f),
                Actions.visible(false)
        ));
    }

    public void reset() {
        gameStatsPane.resetState();
    }

    public static class TutorObjective extends Container<Actor> {

        private final Label label;

        public TutorObjective(BitmapFont font) {
            label = new Label("", new Label.LabelStyle(font, Color.WHITE));
            label.setFontScale(1.3f);

            setActor(label);
            setFillParent(true);
            setTouchable(Touchable.disabled);
            align(Align.top);
            pad(10f);
        }

        /**
         * Picks the plural form of the star word by locale. EN uses the singular only for 1. RU
         * uses the singular for 1, the few form for 2 to 4 and the many form otherwise, so 0, 5
         * and 21 all take the many form. Other locales keep the literal word stars.
         */
        public void setStarsLeft(int number) {
            String starsWord = "stars";

            switch (I18n.getLocale()) {
                case EN:
                    if (number == 1) starsWord = I18n.get("tut_objective_star");
                    else starsWord = I18n.get("tut_objective_stars");
                    break;
                case RU:
                    if (number == 1) starsWord = I18n.get("tut_objective_star");
                    else if (number > 1 && number < 5) starsWord = I18n.get("tut_objective_few_stars");
                    else starsWord = I18n.get("tut_objective_many_stars");
                    break;
            }

            // The word is appended straight after the formatted collect string, with no separator
            // added here.
            label.setText(I18n.get("tut_objective_collect", number) + starsWord);
        }

    }
}
