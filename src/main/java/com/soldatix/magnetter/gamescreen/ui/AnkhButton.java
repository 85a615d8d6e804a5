/*
 * A checkable menu button that also shows a numeric counter badge and a particle effect that runs
 * while it is checked. The change listener starts the effect on check and lets it wind down on
 * uncheck. act advances the effect each frame, and layout and position changes keep it centred on
 * the button. draw paints the badge, the count text stored by setAnkhAmount, and the particles
 * over the button face.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;
import com.soldatix.magnetter.common.scene2d.MenuButton;

public class AnkhButton extends MenuButton {
    private String ankhAmount;
    private final BitmapFont font;
    private final GlyphLayout glyphLayout;
    private final TextureAtlas.AtlasRegion imgCounter;
    private final ParticleEffectExt particlesActive;

    public AnkhButton(TextureAtlas atlas, AssetManager assets) {
        super(atlas,
                "pic_ankh",
                "button_up_off",
                "button_down_off",
                "button_up",
                "button_down");

        font = assets.get("fonts/nokia8.fnt");
        glyphLayout = new GlyphLayout();
        imgCounter = atlas.findRegion("ankh_counter_bg");

        particlesActive = new ParticleEffectExt(assets.get("particles/ankh_btn_active.p", ParticleEffectExt.class));
        // Starts idle: no particles are emitted until the button is checked.
        particlesActive.allowCompletion();

        // Config
        setImageTintChecked(Color.valueOf("ffffff44"));
        setCheckable(true);
        addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                boolean checked = isChecked();
                if (checked) {
                    particlesActive.start();
                } else {
                    particlesActive.allowCompletion();
                }
            }
        });
    }

    public void setAnkhAmount(int ankhAmount) {
        Gdx.app.log("Ankh button", "Set ankh amount = " + ankhAmount);

        // Text layout is measured once here rather than every frame, so draw can centre the text
        // cheaply.
        this.ankhAmount = ankhAmount + "";
        glyphLayout.setText(font, this.ankhAmount);
    }

    public void resetParticles() {
        particlesActive.allowCompletion();
        // A very large delta lets particles that were already emitted run out at once instead of
        // fading over time.
        particlesActive.update(60000f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        Color color = TMP_COLOR.set(getColor());
        color.a *= parentAlpha;

        // The badge and text sink with the button face while it is visually pressed.
        float yOffset = clickListener.isVisualPressed() ? -pressShift : 0f;

        // Draw counter
        batch.setColor(color);
        batch.draw(imgCounter, getX() - 3, getY() + 36 + yOffset);

        // Draw ankh amount
        float textCenterX = getX() + 5;
        float textCenterY = getY() + 46 + yOffset;
        // The text is white and uses only the parent alpha, not the actor's own alpha that the
        // badge uses.
        color.set(1f, 1f, 1f, (1f) * parentAlpha);
        font.setColor(color);

        // Centres the text on (x+5, y+46): for example, width 12 and height 8 put the left edge at
        // centre x−6 and the top at centre y+4.
        font.draw(batch, ankhAmount, textCenterX - glyphLayout.width * 0.5f, textCenterY - glyphLayout.height * 0.5f + glyphLayout.height);

        particlesActive.draw(batch);
    }

    @Override
    public void layout() {
        super.layout();
        moveParticles();
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        moveParticles();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        particlesActive.update(delta);
    }

    private void moveParticles() {
        particlesActive.setPosition(
                getX() + getWidth() * 0.5f,
                getY() + getHeight() * 0.5f);
    }
}
