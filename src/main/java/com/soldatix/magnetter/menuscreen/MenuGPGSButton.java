/*
 * Skeleton button kept hidden and untouchable until show plays "appear" then a looping "swing",
 * enabling touch only when the animation emits "appeared". hide disables touch at once, plays
 * "disappear" and hides the actor on the "disappeared" event. The shown flag makes repeated show
 * or hide calls no-ops. Clicks on the registered touch area run the stored clickAction.
 */
package com.soldatix.magnetter.menuscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.soldatix.magnetter.common.scene2d.spine.AnimPressBBAttachHandler;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

class MenuGPGSButton extends SkeletonActor {
    private Runnable clickAction;
    private boolean shown;

    public MenuGPGSButton(AssetManager assetManager) {
        super(assetManager.get("skeletons/gpgs_button.json", SkeletonData.class), 0f);
        setUsePolygonSpriteBatch(true);

        setTouchable(Touchable.disabled);
        setVisible(false);

        registerBBAttach("touch_area", "touch_area", "hip",
                new AnimPressBBAttachHandler("perform_press", "perform_release", getAnimState(), 1) {
                    @Override
                    public void click(float x, float y) {
                        // A null action means a click does nothing; the field is read at click
                        // time, so setClickAction may be called before or after show.
                        if (clickAction != null) {
                            clickAction.run();
                        }
                    }
                });
    }

    public void show(){
        if (!shown) {
            setVisible(true);
            shown = true;

            final AnimationState animState = getAnimState();
            animState.setAnimation(0, "appear", false);
            animState.addAnimation(0, "swing", true, 0f);
            // Becomes touchable only once the appear animation signals it's done
            animState.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    if (event.getData().getName().equals("appeared")) {
                        setTouchable(Touchable.enabled);
                        // Removing itself means each show leaves no lingering listener to react to
                        // later "appeared" events.
                        animState.removeListener(this);
                    }
                }
            });
        }
    }

    public void hide(){
        if (shown) {
            // Touch goes off before the animation starts, so no click lands while disappearing.
            setTouchable(Touchable.disabled);

            final AnimationState animState = getAnimState();
            animState.setAnimation(0, "disappear", false);
            animState.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    if (event.getData().getName().equals("disappeared")) {
                        // shown flips back only here, so show calls made during the disappear
                        // animation are ignored.
                        shown = false;
                        setVisible(false);
                        animState.removeListener(this);
                    }
                }
            });
        }
    }

    public void setClickAction(Runnable clickAction){
        this.clickAction = clickAction;
    }
}
