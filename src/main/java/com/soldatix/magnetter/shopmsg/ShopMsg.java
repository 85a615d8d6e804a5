/*
 * Shows a modal shop panel over a dimmed screen. The outer container fills the stage, paints the
 * dim layer and catches stray touches and back keys, while the inner panel shows the player's gold
 * and three coin packs. Adding it to a stage grants keyboard focus, starts the fade and elastic
 * pop-in, and sends an ADDED_TO_STAGE event. dismiss drops focus, sends REMOVED_FROM_STAGE, and
 * plays the fade and fall-away before the container removes itself. The addedToStage flag pairs
 * the two events once per showing, and the panel follows gold events only while it sits on a
 * stage.
 */
package com.soldatix.magnetter.shopmsg;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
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
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.model.GoldChangedEventInfo;
import com.soldatix.magnetter.external.PurchaseKey;
import com.soldatix.magnetter.external.PurchaseListener;

public class ShopMsg extends Container {
    /**
     * Scratch color reused by every draw call so the per-frame dim tint needs no allocation; it is
     * shared by all instances, so its value matters only during one draw.
     */
    private static final Color TMP_COLOR = new Color();

    /**
     * Tint of the full-screen dim layer; draw scales its alpha by the container's alpha, so the
     * dim fades together with the panel.
     */
    private final Color dimColor = new Color(1548558216);
    /**
     * Seconds for the container fade in and out; it is read when each animation is built, so a
     * change applies from the next show or dismiss.
     */
    private float fadeDuration = .25f;
    /**
     * When false, outside taps and back or escape keys no longer dismiss, but the close button and
     * a successful purchase still do.
     */
    private boolean cancelable = true;

    private final AssetManager assets;
    private final TextureAtlas atlas;
    private final BitmapFont font;

    private final TextureRegion dimImg;

    private final MsgView msgView;

    /**
     * True from the first setStage with a stage until dismiss, so ADDED and REMOVED events go out
     * once each per showing, however often setStage or dismiss run.
     */
    private boolean addedToStage = false;

    /**
     * The shop atlas and font must already be loaded in the manager, since AssetManager.get fails
     * for assets that are not loaded.
     */
    public ShopMsg(AssetManager assetManager) {
        assets = assetManager;
        atlas = assetManager.get("atlases/shop.atlas");
        font = assetManager.get("fonts/nokia8.fnt");

        dimImg = atlas.findRegion("white_pixel");

        this.msgView = new MsgView();
        super.setActor(msgView);

        // Filling the parent and centering keeps the panel in the middle while the container spans
        // the whole screen and receives every outside touch.
        setFillParent(true);
        align(Align.center);
        setTouchable(Touchable.enabled);
        addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                //Capture all touches, basically
                if (event.isHandled()) return false;

                if (cancelable) {
                    dismiss();
                }
                return true;
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Back and escape dismiss only when cancelable, yet every key is reported as
                // handled either way.
                if (cancelable) switch (keycode) {
                    case Input.Keys.BACK:
                    case Input.Keys.ESCAPE:
                        dismiss();
                        break;
                }
                return true;
            }
        });

        // The sound plays when the object is built, not each time it is shown.
        Scene2dUtils.playSwingSound();
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // setStage also runs with null when the actor leaves a stage, which is why each branch
        // checks for a stage; a non-null stage must be a StageX.
        if (stage != null) {
            ((StageX)stage).addKeyboardFocus(this);
        }

        if (stage != null) {
            // Runs on every add, so a panel shown again restarts its fade and pop-in.
            performAppearAnimation();
        }

        if (stage != null && !addedToStage) {
            addedToStage = true;
            ShopMsgStateInfo.dispatch(ShopMsgStateInfo.State.ADDED_TO_STAGE);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Stage stage = getStage();
        Color dimTmpColor = TMP_COLOR.set(dimColor);
        // For example, a dim alpha of 0.5 with the container halfway through its fade (alpha 0.5)
        // and parentAlpha 1 gives 0.25.
        dimTmpColor.a *= getColor().a * parentAlpha;
        batch.setColor(dimTmpColor);
        batch.draw(dimImg, 0, 0, stage.getWidth(), stage.getHeight());

        super.draw(batch, parentAlpha);
    }

    public void setDimColor(Color dimColor) {
        // Copies the values into the existing field, so the caller may change or reuse its own
        // object afterwards.
        this.dimColor.set(dimColor);
    }

    public void setFadeDuration(float time) {
        fadeDuration = time;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void show(Stage stage) {
        // Adding to the stage triggers setStage, which does the focus, animation and event work.
        stage.addActor(this);
    }

    /**
     * Needs the actor to be on a StageX, since it casts getStage(). The REMOVED event goes out at
     * once, while the actor leaves the stage only when the fade-out action ends.
     */
    public void dismiss() {
        ((StageX)getStage()).removeKeyboardFocus(this);
        // Turns touches off at once, so taps during the fade-out neither dismiss again nor reach
        // the panel.
        setTouchable(Touchable.disabled);

        performDisappearAnimation();

        if (addedToStage) {
            addedToStage = false;
            ShopMsgStateInfo.dispatch(ShopMsgStateInfo.State.REMOVED_FROM_STAGE);
        }
    }

    private void performAppearAnimation() {
        // Restores the touch input that an earlier dismiss turned off.
        setTouchable(Touchable.enabled);

        msgView.performAppearAnimation();

        // Starting fully transparent makes fadeIn run from 0 to 1 over fadeDuration.
        getColor().a = 0f;
        addAction(Actions.fadeIn(fadeDuration));
    }

    private void performDisappearAnimation() {
        setTouchable(Touchable.disabled);

        msgView.performDisappearAnimation();

        // After the fade the container removes itself, which calls setStage(null) and unregisters
        // the panel's event handler; a fadeDuration shorter than the panel's 0.35 s fall cuts that
        // fall short.
        addAction(Actions.sequence(
                Actions.fadeOut(fadeDuration),
                Actions.removeActor(ShopMsg.this)
        ));
    }

    /** Adds some extra gold to the displayed current amount of gold. */
    public void setExtraGold(int extra) { msgView.setExtraGold(extra); }

    /**
     * Inner panel sized to its border image, with the gold line, close button and pack grid placed
     * at fixed offsets inside it; it also listens for gold events.
     */
    private class MsgView extends WidgetGroup implements EventHandler {
        /**
         * Added to the stored gold only for display; for example, 120 stored and extraGold 30 show
         * 150.
         */
        private int extraGold;

        private final Image imgMsgBack;
        private final Label lblMoney;

        public MsgView() {
            imgMsgBack = new Image(atlas.findRegion("msg_border"));
            // The background swallows touches so taps on empty parts of the panel count as handled
            // and don't reach the dismissing outer listener.
            imgMsgBack.setTouchable(Touchable.enabled);
            imgMsgBack.addListener(new InputListener(){
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    //Capture all touches, basically
                    return true;
                }
            });
            addActor(imgMsgBack);

            Label lblYouHave = new Label(I18n.get("cmn_shop_current") + " ", new Label.LabelStyle(font, Color.valueOf("705335")));
            // The 9999 text is replaced right away by updateCurrGold.
            lblMoney = new Label("9999", new Label.LabelStyle(font, Color.valueOf("9e5608")));
            Image imgCoin = new Image(new TextureRegionDrawable(atlas.findRegion("small_coin")), Scaling.none, Align.center);
            Table tableTitle = new Table();
            tableTitle.add(lblYouHave);
            tableTitle.add(lblMoney);
            tableTitle.add(imgCoin).padBottom(-3);
            // WidgetGroup does not place its children, so these positions stay as set, in the
            // border image's local units.
            tableTitle.setPosition(20, 124);
            tableTitle.setSize(114, 10);
            tableTitle.setTouchable(Touchable.disabled);
            tableTitle.align(Align.center);
            addActor(tableTitle);

            // Runs after lblMoney is built, so the label shows the current amount before any event
            // arrives.
            updateCurrGold();

            Button.ButtonStyle btnCloseStyle = new Button.ButtonStyle(
                    new TextureRegionDrawable(atlas.findRegion("btn_close_up")),
                    new TextureRegionDrawable(atlas.findRegion("btn_close_down")),
                    null);
            Button btnClose = new Button(btnCloseStyle);
            btnClose.setPosition(-1, 119);
            // The close button dismisses whatever the cancelable setting is.
            btnClose.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    dismiss();
                }
            });
            Scene2dUtils.addClickSound(btnClose);
            addActor(btnClose);

            //region Adding purchase items
            ShopPurchItem.ClickAction purchClickAction = new ShopPurchItem.ClickAction() {
                @Override
                public void onClick(ShopPurchItem item) {
                    // One action serves all three items and passes the tapped item's key to the
                    // purchase controller; success plays a sound and dismisses, while failure only
                    // logs and leaves the shop open.
                    App.inst().getPurchaseController().handlePurchase(item.getPurchKey(), new PurchaseListener() {
                        @Override
                        public void onPurchaseDone(PurchaseKey key, boolean successful) {
                            if (successful) {
                                App.inst().getSounds().playSound("shop_purch0", 1f);
                                dismiss();
                            } else {
                                Gdx.app.log("Shop", "Purchase failed for:" + key);
                            }
                        }
                    });
                }
            };

            ShopPurchItem purchItem0 = new ShopPurchItem(PurchaseKey.SMALL_PACK, assets);
            purchItem0.setImage("purch_img0");
            // The coin count comes from the pack's reward value, while the price is a fixed
            // string.
            purchItem0.setCoinAmount(PurchaseKey.SMALL_PACK.reward);
            purchItem0.setPrice("$0.99");
            purchItem0.setClickAction(purchClickAction);

            ShopPurchItem purchItem1 = new ShopPurchItem(PurchaseKey.MEDIUM_PACK, assets);
            purchItem1.setImage("purch_img1");
            purchItem1.setCoinAmount(PurchaseKey.MEDIUM_PACK.reward);
            purchItem1.setPrice("$1.99");
            purchItem1.setClickAction(purchClickAction);

            ShopPurchItem purchItem2 = new ShopPurchItem(PurchaseKey.LARGE_PACK, assets);
            purchItem2.setImage("purch_img3");
            purchItem2.setCoinAmount(PurchaseKey.LARGE_PACK.reward);
            purchItem2.setPrice("$3.99");
            purchItem2.setClickAction(purchClickAction);

            Table tablePurch = new Table();
            // Every cell gets 2 units of vertical and 5 of horizontal padding.
            tablePurch.defaults().padTop(2).padBottom(2).padLeft(5).padRight(5);
            tablePurch.add(purchItem0);
            tablePurch.add(purchItem1);
            tablePurch.row();
            // Adding a centered item double wide.
            tablePurch.add(purchItem2).center().colspan(2);
            tablePurch.setPosition(8, 4);
            tablePurch.setSize(124, 118);
            addActor(tablePurch);
            //endregion

            setOrigin(getPrefWidth() * .5f, getPrefHeight() * .5f);
            // With childrenOnly the group itself ignores hits, but its children still receive
            // them.
            setTouchable(Touchable.childrenOnly);
            // Transform must be on for the animations' scale and rotation to affect the drawn
            // children.
            setTransform(true);
        }

        public void setExtraGold(int extraGold) {
            this.extraGold = extraGold;
            updateCurrGold();
        }

        private void updateCurrGold() {
            // Reads the stored amount on each call, so the label is only as current as the last
            // call.
            lblMoney.setText("" + (App.inst().getDataProvider().getGoldAmount() + extraGold));
        }

        @Override
        protected void setStage(Stage stage) {
            super.setStage(stage);
            // The handler is registered only while the panel is on a stage, so a removed panel
            // gets no gold events.
            if (stage != null) {
                App.inst().getEventManager().addHandler(
                        this, GoldChangedEventInfo.class, GameDataRefreshedInfo.class);
            } else {
                App.inst().getEventManager().removeHandler(this);
            }
        }

        @Override
        public float getPrefWidth() {
            // The preferred size is the border image's size, so the container centers the panel by
            // that box.
            return imgMsgBack.getWidth();
        }

        @Override
        public float getPrefHeight() {
            return imgMsgBack.getHeight();
        }

        public void performAppearAnimation() {
            // A shown-again panel drops what the last dismiss left: its actions, its tilt, and
            // its drop, which the container's next layout puts back.
            clearActions();
            setRotation(0);
            ShopMsg.this.invalidate();
            // scaleTo(0, 2) squeezes the panel at once to zero width and double height, then an
            // elastic ease over 0.75 s brings it back to normal size.
            addAction(Actions.sequence(
                    Actions.scaleTo(0, 2),
                    Actions.scaleTo(1, 1, .75f, Interpolation.elasticOut)));
        }

        public void performDisappearAnimation() {
            float time = .35f;
            // Random tilt between 75 and 120 degrees in either direction.
            float rot = MathUtils.random(75f, 120f) * (MathUtils.randomBoolean() ? 1 : -1);
            // Drops the panel 300 units and tilts it over 0.35 s; the offset and tilt remain until
            // the next appear resets them.
            addAction(Actions.parallel(
                    Actions.fadeIn(time / 2),
                    Actions.moveBy(0, -300, time, Interpolation.swingIn),
                    Actions.rotateBy(rot, time, Interpolation.pow2In)));
        }

        @Override
        public void handle(EventInfo eventInfo, Entity eventSource) {
            // Both registered event types just refresh the gold label.
            if (eventInfo instanceof GoldChangedEventInfo || eventInfo instanceof GameDataRefreshedInfo) {
                updateCurrGold();
            }
        }
    }
}
