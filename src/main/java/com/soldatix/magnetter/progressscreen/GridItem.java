/*
 * Draws one progress-grid cell as a scene2d Group: an item image, a frame that depends on the
 * item's state and, for AVAILABLE items, a price plate with text, all painted straight into the
 * batch in drawChildren rather than as child actors. The constructor loads the shared atlas and
 * font, then calls updateFromModel, which resolves the regions through four abstract hooks.
 * GridItemSmall and GridItemBig supply those hooks from small- or big-sized atlas names. Drawing
 * only reads the cached regions and price layout, so updateFromModel must run again after the
 * model's image, state or price changes. A ClickListener tracks the visual pressed state that
 * shifts the image and price down.
 */
package com.soldatix.magnetter.progressscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.soldatix.magnetter.data.progress.ProgressModel;

public abstract class GridItem extends Group {

    public final static String TAG = GridItem.class.getSimpleName();

    /**
     * Scratch color shared by every instance; each draw step overwrites it right before use, so no
     * value carries from one step to the next.
     */
    private final static Color TMP_COLOR = new Color();

    protected final TextureAtlas atlas;
    protected final ClickListener clickListener;

    private final TextureAtlas.AtlasRegion regItemPrice;
    private final BitmapFont font;
    private final GlyphLayout glPrice;

    protected final ProgressModel.Item model;

    /**
     * Cached by updateFromModel; a frame is null when the state falls to the default branch, and
     * then no frame is drawn.
     */
    private TextureRegion image;
    private TextureRegion frameUp;
    private TextureRegion frameDown;

    GridItem(AssetManager assets, ProgressModel.Item model, float width, float height) {
        this.model = model;

        setSize(width, height);
        // With transform off the batch is not moved to this group's origin, so drawChildren adds
        // getX() and getY() itself to place everything in parent coordinates.
        setTransform(false);

        // atlas must be set before getItemPriceBackground and updateFromModel run, because the
        // subclass hooks read it while this constructor is still executing.
        atlas = assets.get("atlases/progress_screen.atlas", TextureAtlas.class);
        regItemPrice = getItemPriceBackground();
        font = assets.get("fonts/nokia8.fnt", BitmapFont.class);
        glPrice = new GlyphLayout();
        // Kept as a field so drawChildren can ask isVisualPressed; ProgressGrid adds a separate
        // listener for the click action.
        clickListener = new ClickListener();
        addListener(clickListener);

        updateFromModel();
    }

    public ProgressModel.Item getModel() {
        return model;
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        float x = getX();
        float y = getY();
        boolean pressed = clickListener.isVisualPressed();
        // While pressed, the image and price drop 2 pixels; the frame stays put and only swaps its
        // up region for its down region.
        float yPressShift = pressed ? -2 : 0;

        if (image != null) {
            batch.setColor(TMP_COLOR.set(getColor()).mul(1f, 1f, 1f, parentAlpha));
            // The image is inset 5 right and 6 up from the cell corner so it sits inside the
            // frame.
            batch.draw(image, x + 5, y + 6 + yPressShift);
        }

        TextureRegion saleFrame = pressed ? frameDown : frameUp;
        if (saleFrame != null) {
            batch.setColor(TMP_COLOR.set(getColor()).mul(1f, 1f, 1f, parentAlpha));
            batch.draw(saleFrame, x, y);
        }

        if (model.state == ProgressModel.Item.State.AVAILABLE) {
            // Draw item price background
            batch.setColor(TMP_COLOR.set(getColor()).mul(1f, 1f, 1f, parentAlpha));
            // Centred horizontally: for the 34-wide small cell and a 20-pixel region, the offset
            // is (34 - 20) * 0.5 = 7; the plate starts 2 pixels below the cell's bottom edge.
            batch.draw(regItemPrice, x + (getWidth() - regItemPrice.getRegionWidth()) * 0.5f, y - 2 + yPressShift);

            // Draw item price number
            font.setColor(TMP_COLOR.set(getColor()).mul(1f, 1f, 1f, parentAlpha));
            // BitmapFont draws from the top of the text, so y + height + 3 puts the text's bottom
            // about 3 pixels above the cell edge; the +2 nudges the centring 1 pixel right.
            font.draw(batch, glPrice, x + (getWidth() - glPrice.width + 2) * 0.5f, y + glPrice.height + 3 + yPressShift);
        }

        // Any real child actors render on top of the hand-drawn parts.
        super.drawChildren(batch, parentAlpha);
    }

    protected void updateFromModel() {
        // A missing region is logged and replaced by the size-specific default image.
        image = atlas.findRegion(model.image);
        if (image == null) {
            Gdx.app.error(TAG, "Can't find image \"" + model.image + "\" for model with key: " + model.key);
            image = getDefaultImage();
        }

        frameUp = getFrameUpRegion(model.state);
        frameDown = getFrameDownRegion(model.state);

        // glPrice is refreshed only for AVAILABLE; in other states the old text stays but is never
        // drawn. The leading tag is libGDX colour markup, which only takes effect if markup is
        // enabled on the font.
        if (model.state == ProgressModel.Item.State.AVAILABLE) {
            glPrice.setText(font, "[#1f1a15]" + model.price + "[]\u1008");
        }
    }

    // Abstract methods

    protected abstract TextureAtlas.AtlasRegion getItemPriceBackground();
    protected abstract TextureRegion getDefaultImage();
    protected abstract TextureRegion getFrameUpRegion(ProgressModel.Item.State state);
    protected abstract TextureRegion getFrameDownRegion(ProgressModel.Item.State state);

    // Small item
    public static class GridItemSmall extends GridItem {
        /**
         * Also used by ProgressGrid as the size of each empty slot.
         */
        public final static float WIDTH = 34f;
        public final static float HEIGHT = 35f;

        public GridItemSmall(AssetManager assets, ProgressModel.Item model) {
            super(assets, model, WIDTH, HEIGHT);
        }

        @Override
        protected TextureAtlas.AtlasRegion getItemPriceBackground() {
            return atlas.findRegion("small_item_price_bg");
        }

        @Override
        protected TextureRegion getDefaultImage() {
            return atlas.findRegion("ics_test");
        }

        @Override
        protected TextureRegion getFrameUpRegion(ProgressModel.Item.State state) {
            switch (state) {
                case OWN:
                    return atlas.findRegion("ifs_own_up");
                case AVAILABLE:
                    return atlas.findRegion("ifs_available_up");
                case CLOSED:
                    return atlas.findRegion("ifs_closed_up");
                default:
                    // Unhandled states give a null frame, which drawChildren skips.
                    return null;
            }
        }

        @Override
        protected TextureRegion getFrameDownRegion(ProgressModel.Item.State state) {
            switch (state) {
                case OWN:
                    return atlas.findRegion("ifs_own_down");
                case AVAILABLE:
                    return atlas.findRegion("ifs_available_down");
                case CLOSED:
                    return atlas.findRegion("ifs_closed_down");
                default:
                    return null;
            }
        }
    }

    // Big item
    public static class GridItemBig extends GridItem {
        /**
         * Larger than the small cell, so a row holding big items is wider than a row with the same
         * number of small slots.
         */
        public final static float WIDTH = 42f;
        public final static float HEIGHT = 43f;

        public GridItemBig(AssetManager assets, ProgressModel.Item model) {
            super(assets, model, WIDTH, HEIGHT);
        }

        @Override
        protected TextureAtlas.AtlasRegion getItemPriceBackground() {
            return atlas.findRegion("big_item_price_bg");
        }

        @Override
        protected TextureRegion getDefaultImage() {
            return atlas.findRegion("icb_test");
        }

        @Override
        protected TextureRegion getFrameUpRegion(ProgressModel.Item.State state) {
            switch (state) {
                case OWN:
                    return atlas.findRegion("ifb_own_up");
                case AVAILABLE:
                    return atlas.findRegion("ifb_available_up");
                case CLOSED:
                    return atlas.findRegion("ifb_closed_up");
                default:
                    return null;
            }
        }

        @Override
        protected TextureRegion getFrameDownRegion(ProgressModel.Item.State state) {
            switch (state) {
                case OWN:
                    return atlas.findRegion("ifb_own_down");
                case AVAILABLE:
                    return atlas.findRegion("ifb_available_down");
                case CLOSED:
                    return atlas.findRegion("ifb_closed_down");
                default:
                    return null;
            }
        }
    }

}
