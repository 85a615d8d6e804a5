/*
 * Draws a height mark: a frame sprite built from one glyph of the height-mark font, plus the
 * mark's numeric value as text. The sprite is sized from the glyph's pixel size times
 * WorldWrapper.UPP and is centered on the spatial position only once, in initialize. The text is
 * placed from the spatial position on every render.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.soldatix.magnetter.common.FontUtils;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.WorldWrapper;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.HeightMarkRenderComponent;

public class HeightMarkRenderer extends DrawableRenderer {

    private static final char GLYPH_FRAME0 = '\u59d8';
    private static final Color COLOR_TEXT = new Color(0xF0DDCEFF);

    private BitmapFont font;
    private SpatialComponent spatial;
    private HeightMarkRenderComponent data;
    private Sprite frameSprite;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        super.initialize(ctx, entity);
        data = Mappers.HEIGHT_MARK.get(entity);
        spatial = Mappers.SPATIAL.get(entity);

        font = (BitmapFont) ctx.getAssets().get("fonts/height_marks.fnt");

        TextureRegion frameRegion = FontUtils.createRegionForChar(font, GLYPH_FRAME0);
        // A font that lacks the glyph fails at initialize instead of drawing nothing.
        if(frameRegion == null) {
            throw new IllegalStateException("Can't find frame0 glyph "+ GLYPH_FRAME0 +" inside font "+ font);
        }
        frameSprite = new Sprite(frameRegion);
        frameSprite.setSize(frameRegion.getRegionWidth() * WorldWrapper.UPP,
                frameRegion.getRegionHeight() * WorldWrapper.UPP);
        frameSprite.setCenter(spatial.x, spatial.y);
        frameSprite.setOriginCenter();
    }

    @Override
    public void reset() {
        super.reset();
        data = null;
    }

    @Override
    public void render(float delta) {
        frameSprite.draw(batch);

        // Scale, position rounding and color are set on the font on each call, so the text does
        // not depend on state that other users of the shared font asset left on it.
        font.getData().setScale(WorldWrapper.UPP);
        font.setUseIntegerPositions(false);
        font.setColor(COLOR_TEXT);
        String text = data.value + "";
        // Shifts left by half of 9 per character, times UPP: "120" gives 3 * 9 * 0.5 = 13.5, times
        // UPP.
        float xShift = - (text.length() * 9f) * 0.5f * WorldWrapper.UPP;
        float yShift = 0.15238096f;
        font.draw(batch, text,spatial.x + xShift, spatial.y + yShift);
    }
}
