/*
 * Builds a Spine-skeleton button that offers sign-in to the platform's cloud services, with its
 * skin chosen from the current locale and its icon chosen from the platform type. show() plays an
 * appear animation followed by a looping swing, and enables touch only when the animation fires
 * its "appeared" event. hide() disables touch at once and hides the actor on the "disappeared"
 * event. A click goes to the Runnable given to setClickAction, if one was set.
 */
package com.soldatix.magnetter.menuscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.scene2d.spine.AnimPressBBHandler;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.external.playservices.CloudServices;
import com.soldatix.magnetter.external.playservices.PlatformType;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

class MenuCloudServicesButton extends SkeletonActor {
    /**
     * Slot whose attachment the constructor swaps for the platform icon.
     */
    public static final String SLOT_ICON = "item";

    private final CloudServices cloudServices;
    /**
     * Set by show() and cleared only on the "disappeared" event after hide(), so a show() call
     * made while the disappear animation is still playing returns without effect.
     */
    private boolean shown;
    private Runnable clickAction;

    public MenuCloudServicesButton(AssetManager assets, CloudServices cloudServices) {
        super(assets.get("skeletons/cloud_services_button.json", SkeletonData.class), 0);
        this.cloudServices = cloudServices;

        setUsePolygonSpriteBatch(true);
        // Starts untouchable and hidden; show() enables input only once the appear animation
        // signals it.
        setTouchable(Touchable.disabled);
        setVisible(false);

        // The press handler plays "perform_press" and "perform_release" on animation track 1,
        // apart from track 0 used by show() and hide(). It forwards a click to clickAction, which
        // stays null until setClickAction is called.
        registerBBAttach(
                "touch_area", "touch_area", "hip",
                new AnimPressBBHandler(getAnimState(), 1, "perform_press", "perform_release") {
            @Override
            public void onClick(float localX, float localY) {
                if (clickAction != null) {
                    clickAction.run();
                }
            }
        });

        getSkeleton().setSkin(I18n.getLocale().key);

        // Cloud Services platform specifics
        PlatformType platformType = cloudServices.getPlatformType();
        // A null platform type keeps the skeleton's default icon attachment. Any value other than
        // the two handled cases gets the gamepad icon and an error log.
        if (platformType != null) {
            switch (platformType) {
                case PLAY_SERVICES:
                    getSkeleton().setAttachment(SLOT_ICON, "gpgs_gamepad");
                    break;
                case GAME_CENTER:
                    getSkeleton().setAttachment(SLOT_ICON, "gc_icon");
                    break;
                default:
                    getSkeleton().setAttachment(SLOT_ICON, "gpgs_gamepad");
                    Gdx.app.error("MenuCloudServicesButton", "Unexpected platform: "+ platformType +". Game Center icon used by default.");
                    break;
            }
        }
    }

    public void show() {
        if (shown) return;

        setVisible(true);
        shown = true;
        final AnimationState animState = getAnimState();
        animState.setAnimation(0, "appear", false);
        // Queued with zero delay, so the looping swing starts as soon as appear ends.
        animState.addAnimation(0, "swing", true, 0);
        animState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if (event.getData().getName().equals("appeared")) {
                    setTouchable(Touchable.enabled);
                    // The listener removes itself once its event has fired, so repeated show()
                    // calls do not keep stale listeners on the shared animation state.
                    animState.removeListener(this);
                }
            }
        });
    }

    public void hide() {
        if (!shown) return;

        setTouchable(Touchable.disabled);
        final AnimationState animState = getAnimState();
        // Replaces whatever is playing on track 0, including the looping swing.
        animState.setAnimation(0, "disappear", false);
        animState.addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if (event.getData().getName().equals("disappeared")) {
                    shown = false;
                    setVisible(false);
                    animState.removeListener(this);
                }
            }
        });
    }

    public void setClickAction(Runnable clickAction) {
        this.clickAction = clickAction;
    }
}
