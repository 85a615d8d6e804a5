/*
 * Shows a localized total-progress label above a thin bar. The value comes from
 * GameDataUtil.getHeroProgress on the app's data provider. It is read once at construction and
 * again for each game-data-refresh, hero-state or spell-upgrade event that arrives while the
 * widget is on a stage. setProgress updates the label and bar only when the value changes.
 * ProgressBar draws a nine-patch base with a fill region whose width scales with the progress.
 */
package com.soldatix.magnetter.heropickscreen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.GameDataUtil;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.model.HeroStateChangedInfo;
import com.soldatix.magnetter.events.model.SpellUpgradedInfo;

class HeroesProgressWidget extends Table implements EventHandler {

    private static final Color TMP_COLOR = new Color();

    private final BitmapFont font;
    private final ProgressBar progressBar;
    private final Label lblText;

    /**
     * Starts at -1, so the first setProgress call with any other value fills in the label and the
     * bar.
     */
    private float progress = -1f;

    public HeroesProgressWidget(AssetManager assets) {
        // With transform off, the table draws without its own transform matrix, so scale and
        // rotation set on it have no effect.
        setTransform(false);

        TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas", TextureAtlas.class);
        font = assets.get("fonts/nokia8.fnt");

        progressBar = new ProgressBar(atlas);

        lblText = new Label("", new Label.LabelStyle(font, Color.WHITE));

        add(lblText).center(); row();
        add(progressBar).center();

        updatedProgressFromModel();
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        if (stage != null) {
            // The event handler is registered when the widget is put on a stage and removed when
            // it is taken off.
            App.inst().getEventManager().addHandler(this,
                GameDataRefreshedInfo.class,
                HeroStateChangedInfo.class,
                SpellUpgradedInfo.class
            );
        } else {
            App.inst().getEventManager().removeHandler(this);
        }
    }

    public void setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            // The percentage is truncated, not rounded: a progress of 0.756 shows 75.
            String text = I18n.get("cmn_total_progress", (int) (progress * 100));
            lblText.setText(text);
            progressBar.setProgress(progress);
        }
    }

    /** @see EventHandler#handle(EventInfo, Entity) */
    @Override
    public void handle(EventInfo info, Entity source) {
        if (    info instanceof GameDataRefreshedInfo
            ||  info instanceof HeroStateChangedInfo
            ||  info instanceof SpellUpgradedInfo)
        {
            // All three event types trigger the same full re-read from the data provider.
            updatedProgressFromModel();
        }
    }

    private void updatedProgressFromModel() {
        float progress = GameDataUtil.getHeroProgress(App.inst().getDataProvider());
        setProgress(progress);
    }

    private static class ProgressBar extends Actor {
        /**
         * The fill is inset 2 pixels from the left and bottom of the base, and its full width
         * loses 2 pixels on each side.
         */
        private static final float FILL_OFFSET_H = 2f;
        private static final float FILL_OFFSET_V = 2f;

        private final NinePatch imgBase;
        private final TextureAtlas.AtlasRegion imgFill;

        private float progress = 0f;

        public ProgressBar(TextureAtlas atlas) {
            // The bar's size is fixed, so the table cell takes this size.
            setSize(110f, 5f);
            imgBase = atlas.createPatch("progress_bar_base");
            imgFill = atlas.findRegion("progress_bar_fill");
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);

            setColor(TMP_COLOR.set(getColor()).mul(1f, 1f, 1f, parentAlpha));

            imgBase.draw(batch, getX(), getY(), getWidth(), getHeight());
            // Example: with width 110 and progress 0.5, the fill is 0.5 × (110 − 4) = 53 pixels
            // wide; its height is always 2.
            batch.draw(imgFill,
                    getX() + FILL_OFFSET_H,
                    getY() + FILL_OFFSET_V,
                    progress * (getWidth() - 2f*FILL_OFFSET_H),
                    2f);
        }
    }
}
