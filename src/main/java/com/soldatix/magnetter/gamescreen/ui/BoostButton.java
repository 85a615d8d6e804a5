/*
 * A widget for one boost, made of a Spine skeleton button that toggles the boost and a price label
 * pinned to a bone in the skeleton. User taps go through setButtonActive, which checks funds for
 * paid boosts and dispatches BoostStateChangedInfo. State and price events from the event manager
 * go through setButtonActiveInternal and updatePriceLabel instead, which only update visuals, so
 * an external change does not dispatch again. Event handlers are registered only while the widget
 * is on a stage.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.spine.BoneShiftBBHandler;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.boosts.BoostInfo;
import com.soldatix.magnetter.gamescreen.events.BoostPriceChangedInfo;
import com.soldatix.magnetter.gamescreen.events.BoostStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.SwitchBoostStateInfo;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

class BoostButton extends WidgetGroup implements EventHandler {
    private static final String TAG = BoostButton.class.getSimpleName();

    private final GameContext ctx;
    private final BoostInfo boostInfo;

    private final SkelBoostButton btnBoost;
    private final Label lblPrice;
    /**
     * Mirrors the skeleton's own toggle flag; the two stay in step because the skeleton is toggled
     * only when this value changes.
     */
    private boolean active = false;

    public BoostButton(final AssetManager assets, GameContext ctx, BoostInfo boostInfo) {
        this.ctx = ctx;
        this.boostInfo = boostInfo;

        setTouchable(Touchable.childrenOnly);
        setTransform(false);

        // Boost button
        btnBoost = new SkelBoostButton(assets, boostInfo, new SkelBoostButton.Listener() {
            @Override
            public void onButtonClicked() {
                setButtonActive(!active);
            }
        });
        addActor(btnBoost);

        // Price label
        BitmapFont font = assets.get("fonts/nokia8.fnt");
        lblPrice = new Label("", new Label.LabelStyle(font, Color.WHITE));
        lblPrice.setTouchable(Touchable.disabled);
        addActor(lblPrice);

        // Init
        updatePriceLabel();
        // Starts from false, so an already active boost plays the activation animation and hides
        // the price.
        setButtonActiveInternal(boostInfo.isActive());
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // Attaching to and detaching from the stage add and remove the handler, so a removed
        // button stops reacting to events.
        if (stage != null) {
            ctx.getEventManager().addHandler(this, SwitchBoostStateInfo.class, BoostPriceChangedInfo.class);
        } else {
            ctx.getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof BoostPriceChangedInfo) {
            BoostPriceChangedInfo i = ((BoostPriceChangedInfo)info);
            // Events for other boost types are ignored; each button follows only its own type.
            if (i.getType() == boostInfo.getType()) {
                updatePriceLabel();
            }
        } else if (info instanceof SwitchBoostStateInfo) {
            SwitchBoostStateInfo i = ((SwitchBoostStateInfo)info);
            if (i.getType() == boostInfo.getType()) {
                setButtonActiveInternal(boostInfo.isActive());
            }
        }
    }

    @Override
    public float getPrefWidth() {
        return btnBoost.getWidth();
    }

    @Override
    public float getPrefHeight() {
        return btnBoost.getHeight();
    }

    @Override
    public void layout() {
        super.layout();

        // The label takes its preferred size here; its position is set every frame in
        // drawChildren.
        lblPrice.setSize(lblPrice.getPrefWidth(), lblPrice.getPrefHeight());
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        // The bone's world position can move with the animation, so the label is re-placed each
        // frame with its bottom centre on that point.
        lblPrice.setPosition(btnBoost.bonePricePos.getWorldX(), btnBoost.bonePricePos.getWorldY(), Align.bottom);
        super.drawChildren(batch, parentAlpha);
    }

    public void setButtonActive(boolean active) {
        // A request for the current state is a no-op and dispatches nothing.
        if (this.active == active) return;

        // Turning the boost on requires enough coins unless the boost is free.
        if (active && !boostInfo.isFree()
                && !App.inst().getMsgs().ensureSufficientFunds(getStage(), boostInfo.getPrice())) return;

        // Visuals change before the event is dispatched; a failed funds check returns early with
        // nothing changed.
        setButtonActiveInternal(active);

        BoostStateChangedInfo.dispatch(ctx, boostInfo.getType(), active);
    }

    /**
     * Updates visuals only and returns whether the state actually changed.
     */
    private boolean setButtonActiveInternal(boolean active) {
        if (this.active != active) {
            this.active = active;

            // The price is hidden while the boost is on.
            lblPrice.setVisible(!active);
            btnBoost.switchActiveState();
            return true;
        }
        return false;
    }

    private void updatePriceLabel() {
        if (boostInfo.isFree()) {
            lblPrice.setText(I18n.get("cmn_boost_free"));
        } else {
            lblPrice.setText(boostInfo.getPrice() + "\u100C");
        }
        lblPrice.invalidate();
    }

    /**
     * Spine-based button whose image attachment and animation reflect an on/off flag; taps on the
     * bounding box named touch_area call the listener and play the click sound.
     */
    private static class SkelBoostButton extends SkeletonActor {
        private final String picActive;
        private final String picInactive;
        private boolean active = false;

        public final Bone bonePricePos;

        public SkelBoostButton(AssetManager assets, BoostInfo info, final Listener listener) {
            super(assets.get("skeletons/btn_boost0.json", SkeletonData.class), 0f);

            getAnimState().setAnimation(0, "init_state", false);

            Skeleton skel = getSkeleton();
            bonePricePos = skel.findBone("price_pos");

            // Pictures
            picActive = "bst_img_" + info.getType().key;
            // Attachment names are derived from the type key: key k gives bst_img_k when on and
            // bst_img_k_off when off.
            picInactive = picActive + "_off";

            // Init
            skel.setSkin(I18n.getLocale().key);
            skel.setAttachment("image", info.isActive() ? picActive : picInactive);
            skel.setAttachment("title", info.getType().key);

            registerBBAttach("touch_area", "touch_area", "touch_bone", new BoneShiftBBHandler(skel, "touch_bone") {
                @Override
                protected void onClick() {
                    listener.onButtonClicked();
                    Scene2dUtils.playClickSound();
                }
            });
        }

        public void switchActiveState() {
            active = !active;
            if (active) {
                getAnimState().setAnimation(0, "activation", false);

                getSkeleton().setAttachment("image", picActive);
            } else {
                getAnimState().setAnimation(0, "deactivation", false);

                getSkeleton().setAttachment("image", picInactive);
            }
            // Touch is blocked for 0.25 s while the animation plays, so rapid taps cannot toggle
            // the button again mid-animation.
            setTouchable(Touchable.disabled);
            addAction(Actions.delay(0.25f, Actions.touchable(Touchable.enabled)));
        }

        public interface Listener {
            void onButtonClicked();
        }
    }
}
