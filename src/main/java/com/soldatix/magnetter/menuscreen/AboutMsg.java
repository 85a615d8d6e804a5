/*
 * Modal "about" dialog: a full-stage container dims everything behind it and centres a framed
 * MsgView holding a scrollable credits table, link buttons and a close button. show adds it to a
 * stage, and scene2d's setStage then takes keyboard focus on the StageX and runs the appear
 * animation, a container fade-in plus an elastic scale of the view. dismiss is triggered by the
 * close button, and while cancelable also by a tap outside the frame or Back/Escape. It drops
 * focus, disables touch and fades the container out, then removes it from the stage. The atlas and
 * font must already be loaded in the given AssetManager.
 */
package com.soldatix.magnetter.menuscreen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.AppConstants;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.common.scene2d.UrlClickListener;
import com.soldatix.magnetter.common.scene2d.actions.AutoScrollAction;

public class AboutMsg extends Container {

    /**
     * Shared scratch colour reused by every draw call to avoid allocating; its value only matters
     * inside one draw.
     */
    private static final Color TMP_COLOR = new Color();

    private final TextureAtlas atlas;
    private final BitmapFont font;

    private final TextureRegion dimImg;

    private final MsgView msgView;

    private final Color dimColor = new Color(0, 0, 0, .5f);
    private float fadeDuration = .25f;
    private boolean cancelable = true;

    public AboutMsg(AssetManager assets) {
        // AssetManager.get throws if the asset is not loaded, so both files must have been queued
        // and finished first.
        atlas = assets.get("atlases/about.atlas");
        font = assets.get("fonts/nokia8.fnt");

        // A single pixel region, stretched and tinted over the whole stage in draw.
        dimImg = atlas.findRegion("white_pixel");

        msgView = new MsgView();

        super.setActor(msgView);
        setFillParent(true);
        align(Align.center);
        setTouchable(Touchable.enabled);
        // Because the container fills its parent, this listener sees touches anywhere on the
        // stage, including outside the frame.
        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The frame's own touchDown returns true, which marks the event handled before it
                // bubbles here, so taps on the frame skip the dismiss.
                if (event.isHandled()) return false;
                if (cancelable) {
                    dismiss();
                }
                // Returning true even when not cancelable consumes the touch, so actors behind the
                // dialog never receive it.
                return true;
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Key events arrive only while this actor holds keyboard focus, granted in
                // setStage; every key returns true and is consumed.
                if (cancelable) {
                    switch (keycode) {
                        case Input.Keys.BACK:
                        case Input.Keys.ESCAPE:
                            dismiss();
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        if (stage != null) {
            ((StageX) stage).addKeyboardFocus(this);
        }
        if (stage != null) {
            performAppearAnimation();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Stage stage = getStage();

        // Dimming entire stage.
        Color color = TMP_COLOR.set(dimColor);
        // The effective dim alpha is 0.5 × container alpha × parentAlpha; for example, partway
        // through the fade-in with container alpha 0.4 and parent 1, the dim is drawn at 0.2.
        color.a *= getColor().a * parentAlpha;
        batch.setColor(color);
        // Drawn before super.draw so the dim sits under the dialog, and it covers the stage from
        // its origin at full stage size.
        batch.draw(dimImg, 0, 0, stage.getWidth(), stage.getHeight());

        super.draw(batch, parentAlpha);
    }

    /*
     * Public API
     */

    public void setDimColor(Color color) {
        // The values are copied into the existing field, so the caller's Color object is not kept.
        dimColor.set(color);
    }

    /**
     * Read when an appear or disappear starts, so it affects only fades that begin after this
     * call.
     */
    public void setFadeDuration(float duration) {
        this.fadeDuration = duration;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show(Stage stage) {
        // Adding the actor triggers setStage, which starts the appear animation.
        stage.addActor(this);
    }

    public void dismiss() {
        ((StageX) getStage()).removeKeyboardFocus(this);
        // Touch is cut off at once so further taps or a second close press can't restart the exit
        // while it plays.
        setTouchable(Touchable.disabled);
        performDisappearAnimation();
    }

    private void performAppearAnimation() {
        setTouchable(Touchable.enabled);
        msgView.performAppearAnimation();

        // The alpha is set to 0 directly so the fade-in always starts from invisible, even after
        // an earlier dismiss.
        getColor().a = 0;
        addAction(Actions.fadeIn(fadeDuration));
    }

    private void performDisappearAnimation() {
        setTouchable(Touchable.disabled);
        msgView.performDisappearAnimation();

        // removeActor runs only after the fade finishes, and removal then calls setStage(null).
        addAction(Actions.sequence(
                Actions.fadeOut(fadeDuration),
                Actions.removeActor(AboutMsg.this)
        ));
    }

    /**
     * Used for the multi-line listings so every line is centred, not just the label's bounds.
     */
    static Label createLabelCen(String text, Label.LabelStyle labelStyle) {
        Label label = new Label(text, labelStyle);
        label.setAlignment(Align.center);
        return label;
    }

    /**
     * Group sized to the frame image so the outer container can centre it; children are placed at
     * fixed coordinates in frame space.
     */
    private class MsgView extends WidgetGroup {

        private final Image imgMsgBack;
        private final ScrollPane contentScroller;

        public MsgView() {
            imgMsgBack = new Image(atlas.findRegion("back_frame"));

            // Returning true marks touches inside the frame as handled, which the outer listener
            // checks so it won't dismiss.
            imgMsgBack.setTouchable(Touchable.enabled);
            imgMsgBack.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Catching touchDown events to prevent dismissing.
                    return true;
                }
            });
            addActor(imgMsgBack);

            Button.ButtonStyle btnCloseStyle = new Button.ButtonStyle(
                    new TextureRegionDrawable(atlas.findRegion("btn_close_up")),
                    new TextureRegionDrawable(atlas.findRegion("btn_close_down")),
                    null);
            Button btnClose = new Button(btnCloseStyle);
            btnClose.setPosition(0, 129);
            btnClose.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    dismiss();
                }
            });
            Scene2dUtils.addClickSound(btnClose);
            addActor(btnClose);

            Label.LabelStyle lsDefault = new Label.LabelStyle(font, Color.WHITE);
            // These colours must be registered in Colors under these names before the dialog is
            // built.
            Label.LabelStyle lsTitle = new Label.LabelStyle(font, Colors.get("ABOUT_TITLE"));
            Label.LabelStyle lsText = new Label.LabelStyle(font, Colors.get("ABOUT_TEXT"));
            Label.LabelStyle lsSub = new Label.LabelStyle(font, Colors.get("ABOUT_SUB"));

            // Two rows stacked 5 units apart: the three social buttons above, and the optional
            // store button plus mail below.
            VerticalGroup groupFollowUs = new VerticalGroup();
            groupFollowUs.space(5);
            PressButton btnFb = new PressButton(atlas, "btn_soc_up", "btn_soc_down");
            btnFb.setImage("pic_fb");
            btnFb.setPressShiftY(2);
            btnFb.addListener(new UrlClickListener("https://fb.com/example-studio"));
            PressButton btnTw = new PressButton(atlas, "btn_soc_up", "btn_soc_down");
            btnTw.setImage("pic_tw");
            btnTw.setPressShiftY(2);
            btnTw.addListener(new UrlClickListener("https://twitter.com/example-studio"));
            PressButton btnVk = new PressButton(atlas, "btn_soc_up", "btn_soc_down");
            btnVk.setImage("pic_vk");
            btnVk.setPressShiftY(2);
            btnVk.addListener(new UrlClickListener("https://vk.com/example-studio"));
            // Returns null on non-mobile platforms, which is why it is added to the row only when
            // present.
            PressButton btnStoreLink = createStoreLinkButton();
            PressButton btnMail = new PressButton(atlas, "btn_con_up", "btn_con_down");
            btnMail.setImage("pic_mail");
            btnMail.setPressShiftY(2);
            btnMail.addListener(new UrlClickListener("mailto:contact@studio.example"));
            HorizontalGroup groupSocial = new HorizontalGroup();
            groupSocial.space(5);
            groupSocial.addActor(btnFb);
            groupSocial.addActor(btnTw);
            groupSocial.addActor(btnVk);
            HorizontalGroup groupConnection = new HorizontalGroup();
            groupConnection.space(5);
            if (btnStoreLink != null) {
                groupConnection.addActor(btnStoreLink);
            }
            groupConnection.addActor(btnMail);
            groupFollowUs.addActor(groupSocial);
            groupFollowUs.addActor(groupConnection);

            Label lblItniaMusic = new Label(I18n.get("abt_ref_itnia"), lsDefault);
            lblItniaMusic.setAlignment(Align.center);
            lblItniaMusic.addListener(new UrlClickListener("http://www.music-artist.example"));

            Label lblPixelCommunity = new Label(I18n.get("abt_ref_pixel_community"), lsDefault);
            lblPixelCommunity.setAlignment(Align.center);
            lblPixelCommunity.addListener(new UrlClickListener("https://vk.com/example-community"));

            Image imgSoldatix = new Image(atlas.findRegion("soldatix"));
            imgSoldatix.addListener(new UrlClickListener("http://studio.example"));
            Image imgLibgdx = new Image(atlas.findRegion("libgdx"));
            imgLibgdx.addListener(new UrlClickListener(AppConstants.LINK_LIBGDX));

            Table table = new Table();
            table.padTop(6);
            table.padBottom(10);
            table.defaults();
            table.row();
            table.add(new Label(I18n.get("abt_title_programming"), lsTitle));
            table.row();
            table.add(createLabelCen(I18n.get("abt_listing_programming"), lsText));
            // spaceTop(8) separates sections, while the negative padTop values on later rows pull
            // the "developed in" lines tight under the studio image.
            table.row().spaceTop(8);
            table.add(new Label(I18n.get("abt_title_graphics"), lsTitle));
            table.row();
            table.add(new Label(I18n.get("abt_listing_graphics"), lsText));
            table.row().spaceTop(8);
            table.add(new Label(I18n.get("abt_title_sfx"), lsTitle));
            table.row();
            table.add(lblItniaMusic);
            table.row().spaceTop(8);
            table.add(new Label(I18n.get("abt_title_thanks"), lsTitle));
            table.row();
            table.add(createLabelCen(I18n.get("abt_listing_thanks"), lsText));
            table.row();
            table.add(lblPixelCommunity);
            table.row().spaceTop(12);
            table.add(imgSoldatix);
            table.row().padTop(-2);
            table.add(new Label(I18n.get("abt_developed_in_text"), lsText));
            table.row().padTop(-1);
            table.add(new Label(I18n.get("abt_developed_in_years"), lsText));
            table.row().spaceTop(12);
            table.add(new Label(I18n.get("abt_title_follow_us"), lsTitle));
            table.row().spaceTop(4);
            table.add(groupFollowUs);
            table.row().spaceTop(12);
            table.add(new Label(I18n.get("abt_title_powered_by"), lsTitle));
            table.row();
            table.add(imgLibgdx);

            ScrollPane.ScrollPaneStyle scrollStyle = new ScrollPane.ScrollPaneStyle();
            contentScroller = new ScrollPane(table, scrollStyle);
            // The table scrolls inside a fixed 152x137 window placed at (24,7) in frame
            // coordinates.
            contentScroller.setPosition(24, 7);
            contentScroller.setSize(152, 137);
            addActor(contentScroller);

            // An Image built from a region already has its region size, so the frame's size is
            // known here and the origin lands on the frame's centre, the pivot for the scale and
            // rotation animations.
            setOrigin(getPrefWidth() * .5f, getPrefHeight() * .5f);
            // The group itself ignores hits and only its children take touches, so empty space
            // goes to the outer container.
            setTouchable(Touchable.childrenOnly);
            // Without transform, the scale and rotation actions would not be applied when the
            // children are drawn.
            setTransform(true);
            addAction(new AutoScrollAction(contentScroller));
        }

        private PressButton createStoreLinkButton() {
            PressButton btnStoreLink;
            // Only Android and iOS get a store button, each with its own picture and link; every
            // other platform gets null.
            if (Gdx.app.getType() == Application.ApplicationType.Android
                    || Gdx.app.getType() == Application.ApplicationType.iOS) {
                btnStoreLink = new PressButton(atlas, "btn_con_up", "btn_con_down");
                btnStoreLink.setPressShiftY(2);
                switch (Gdx.app.getType()) {
                    case Android:
                        btnStoreLink.setImage("pic_play");
                        btnStoreLink.addListener(new UrlClickListener(AppConstants.LINK_PLAY_STORE));
                        break;
                    case iOS:
                        btnStoreLink.setImage("pic_appstore");
                        btnStoreLink.addListener(new UrlClickListener(AppConstants.LINK_APP_STORE));
                        break;
                }
            } else {
                btnStoreLink = null;
            }
            return btnStoreLink;
        }

        @Override
        public float getPrefWidth() {
            return imgMsgBack.getWidth();
        }

        @Override
        public float getPrefHeight() {
            return imgMsgBack.getHeight();
        }

        public void performAppearAnimation() {
            // scaleTo(0,2) is instant, leaving X at 0 and Y at 2, then both ease to 1 over 0.75
            // seconds with an elastic overshoot.
            addAction(Actions.sequence(
                    Actions.scaleTo(0f, 2f),
                    Actions.scaleTo(1f, 1f, .75f, Interpolation.elasticOut)
            ));
        }

        public void performDisappearAnimation() {
            final float duration = .35f;
            // The tilt is 75..120 degrees in a random direction; for example, 90 with a false coin
            // flip gives -90.
            final float rotation = MathUtils.random(75f, 120f) * (MathUtils.randomBoolean() ? 1f : -1f);
            // The three actions run at once: alpha returns to 1 while the view drops 300 units and
            // rotates.
            addAction(Actions.parallel(
                    Actions.fadeIn(duration / 2f),
                    Actions.moveBy(0, -300f, duration, Interpolation.swingIn),
                    Actions.rotateBy(rotation, duration, Interpolation.pow2In)
            ));
        }
    }
}
