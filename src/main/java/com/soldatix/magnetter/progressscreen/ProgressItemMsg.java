/*
 * Builds the modal popup for one progress item: a dimmed, cancelable overlay whose content is a
 * group holding the item's framed image, a description pane, a close button and, only for items in
 * the AVAILABLE state, an unlock button showing the price. The content's size is worked out
 * bottom-up: the unlock button's height (or zero), then the pane's text-driven height, then a
 * fixed strip above. The image frame and close button are then placed against that height. Both
 * buttons end by calling dismiss(), and the unlock path does so only after the funds check passes
 * and the purchase is requested.
 */
package com.soldatix.magnetter.progressscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.FixedSizeImage;
import com.soldatix.magnetter.common.scene2d.ModalHolder;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.DefaultMsgAnimations;

public class ProgressItemMsg extends ModalHolder<Actor> {

    private static final Color COLOR_DIM = new Color(0x88);

    public ProgressItemMsg(AssetManager assets, final ProgressModel.Item model) {
        TextureRegion dimRegion = assets.<TextureAtlas>get("atlases/progress_screen.atlas").findRegion("white_pixel");
        // The dim overlay stretches a single atlas region tinted with COLOR_DIM; the modal options
        // that follow make it close on outside taps and on back, and block input for the first
        // 0.25 s so the tap that opened it cannot also dismiss it.
        dimDrawable(dimRegion, COLOR_DIM);
        cancelable(true);
        consumeInput(true);
        dismissOnBack(true);
        fadeDuration(0.25f);
        preventDismissInput(0.25f);

        ignoreKeys(0xfb);

        contentAnimations(new DefaultMsgAnimations());

        Content content = new Content(assets, model);

        //set content
        content(content);

        // Plays once per construction, so every popup opening is heard even before its fade
        // finishes.
        Scene2dUtils.playSwingSound();
    }

    /**
     * Lays out its children in its own coordinates with origin at the centre, so the content
     * animations scale and fade about its middle.
     */
    private class Content extends Group {

        public static final float WIDTH = 180;
        public static final float IMAGE_FRAME_TAKEAWAY = 22f;
        public static final float BTN_UNLOCK_TOP_PAD = 1f;

        public Content(AssetManager assets, final ProgressModel.Item model) {
            TextureAtlas atlas = assets.get("atlases/progress_screen.atlas");
            BitmapFont font = assets.get("fonts/nokia8.fnt");

            // Only children take hits, so taps on empty parts of the group fall through to the
            // modal's dim layer.
            setTouchable(Touchable.childrenOnly);

            // --- Create elements ---
            ButtonUnlock btnUnlock = null;
            float bottomButtonsHeight = 0;

            // Items in any other state get no unlock button, and bottomButtonsHeight stays 0, so
            // the pane sits on the group's bottom edge.
            if(model.state == ProgressModel.Item.State.AVAILABLE) {
                btnUnlock = new ButtonUnlock(atlas, font, model);
                btnUnlock.setPosition(48, 0);
                btnUnlock.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // ensureSufficientFunds returns false when the player cannot pay; the
                        // popup then stays open and nothing is bought.
                        boolean hasSufficientFunds = App.inst().getMsgs().ensureSufficientFunds(getStage(), model.price);
                        if (hasSufficientFunds) {
                            Sounds.playPurchaseSound(App.inst().getSounds());
                            App.inst().getDataProvider().getShopService().buyProgressItem(model.key);
                            dismiss();
                        }
                    }
                });
                Scene2dUtils.addClickSound(btnUnlock);
                // The pane is lifted by this amount, e.g. a 30-unit button gives 31, so it starts
                // just above the button.
                bottomButtonsHeight = btnUnlock.getHeight() + BTN_UNLOCK_TOP_PAD;
            }

            Pane pane = new Pane(atlas, font, model);

            // Height stacks the pane, the button strip and a 22-unit strip on top for the image
            // frame; e.g. pane 60 with the 31-unit strip gives 113.
            setSize(WIDTH, pane.getHeight() + bottomButtonsHeight + IMAGE_FRAME_TAKEAWAY);
            setOrigin(Align.center);

            // --- Position elements ---
            pane.setPosition(getWidth() * 0.5f, bottomButtonsHeight, Align.bottom);

            ImageFrame imgImageFrame = new ImageFrame(atlas, model);
            // The frame's bottom sits 10 units below the pane's top edge, so the two overlap
            // slightly.
            imgImageFrame.setPosition(pane.getX() + 44, pane.getY() + pane.getHeight() - 10);

            PressButton btnClose = new PressButton(atlas, "btn_close_up", "btn_close_down");
            btnClose.setPosition(0, getHeight() - 57);
            btnClose.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    dismiss();
                }
            });
            Scene2dUtils.addClickSound(btnClose);

            // Child order is draw order: the frame goes first so the pane, added after it, covers
            // the overlapping bottom of the frame, and the buttons draw above both.
            addActor(imgImageFrame);
            addActor(pane);
            addActor(btnClose);
            if(btnUnlock != null) addActor(btnUnlock);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
        }

        private class Pane extends Group {
            public static final float WIDTH = 134f;
            public static final float VERTICAL_PAD = 10f;
            public static final float CONTENT_WIDTH = 116;

            private final NinePatch paneBg;

            public Pane(TextureAtlas atlas, BitmapFont font, ProgressModel.Item model) {
                paneBg = atlas.createPatch("pi_pane");

                String text = model.description;
                // The label wraps at CONTENT_WIDTH, so its preferred height grows with the
                // description length and drives the pane's height.
                Label lblContent = new Label("[MSG]"+text, new Label.LabelStyle(font, null));
                lblContent.setWrap(true);
                lblContent.setWidth(CONTENT_WIDTH);
                lblContent.setAlignment(Align.center);

                // Adds 10 units of padding above and below the wrapped text; a 40-unit label
                // yields a 60-unit pane.
                setSize(WIDTH, lblContent.getPrefHeight() + VERTICAL_PAD * 2);

                lblContent.setPosition(getWidth() * 0.5f, getHeight() * 0.5f+1, Align.center);
                addActor(lblContent);

                setTouchable(Touchable.enabled);
                // An empty ClickListener on a touchable pane makes the pane the hit target, so
                // taps on it are absorbed there.
                addListener(new ClickListener());
            }

            @Override
            protected void drawChildren(Batch batch, float parentAlpha) {
                // Draws the nine-patch in local coordinates at 0,0; Group.draw has already applied
                // the group transform before drawChildren, and the background is drawn first so
                // the label lands on top of it.
                Color color = getColor();
                batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
                paneBg.draw(batch, 0, 0, getWidth(), getHeight());
                super.drawChildren(batch, parentAlpha);
            }
        }

        private class ButtonUnlock extends PressButton {

            private final BitmapFont font;
            private final GlyphLayout glPrice;

            public ButtonUnlock(TextureAtlas atlas, BitmapFont font, ProgressModel.Item model) {
                super(atlas,
                        "btn_unlock_up_"+ I18n.getLocale().key,
                        "btn_unlock_down_"+ I18n.getLocale().key);
                this.font = font;
                // The price is wrapped in colour markup, with [] restoring the previous colour
                // before the trailing glyph; the layout is built once, so a later price change
                // would not show.
                glPrice = new GlyphLayout(font, "[#1f1a15]"+model.price+"[]\u1008");
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                super.draw(batch, parentAlpha);

                // Moves the price down 2 units while pressed, matching the button's pressed look.
                float pressOffset = isPressed() ? -2 : 0;

                Color color = getColor();
                font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
                // Centres the text in a 52-unit span starting 4 units in from the button's left; a
                // 20-unit-wide price starts at getX() + 4 + 16.
                font.draw(batch, glPrice,
                        getX()+4 + (52 - glPrice.width) * 0.5f,
                        getY() + 18 + pressOffset);
            }
        }

        private class ImageFrame extends FixedSizeImage {

            private TextureAtlas.AtlasRegion regItemImage;

            public ImageFrame(TextureAtlas atlas, ProgressModel.Item model) {
                String sizeSuffix = model.big ? "big" : "small";
                String statePostfix = model.state.getKey();
                // The frame region is chosen by size and state, e.g. a big item gives
                // "pi_image_frame_big_" followed by the state's key.
                setDrawable(new TextureRegionDrawable(
                        atlas.findRegion("pi_image_frame_"+sizeSuffix+"_"+statePostfix)));

                regItemImage = atlas.findRegion(model.image);
                // When the item's image is missing from the atlas, the error is logged and a test
                // region of the matching size is drawn instead.
                if(regItemImage == null) {
                    Gdx.app.error("ProgressItemMsg",
                            "Can't find image \""+model.image+"\" for model with key: " + model.key);
                    regItemImage = atlas.findRegion(model.big ? "icb_test" : "ics_test");
                }
                setTouchable(Touchable.enabled);
                addListener(new ClickListener());
            }

            @Override
            public void draw(Batch batch, float parentAlpha) {
                Color color = getColor();
                batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
                // The item image is drawn before super.draw, so the frame lies on top. The image
                // is centred horizontally and its top sits 4 units below the frame's top, e.g. a
                // 32-wide region in a 40-wide frame is offset by 4.
                batch.draw(regItemImage,
                        getX() + (getWidth()-regItemImage.getRegionWidth())*0.5f,
                        getY() + getHeight() - regItemImage.getRegionHeight() - 4);
                super.draw(batch, parentAlpha);
            }
        }
    }
}
