/*
 * Renders one hero's slot on the pick screen as a skeleton whose attachments mirror the hero's
 * state: portrait, spell level token, upgrade token, lock and undiscovered cover. Three animation
 * states drive the same skeleton: a common one for press and selection highlight, one for the
 * looping new token, and a short-lived one inside the discover action. Each frame, act first runs
 * the discover action through super.act, then applies the common and new-token states, so later
 * states override bones that earlier ones key. Press feedback is detected in draw by comparing the
 * click listener's pressed flag with the last seen value. setToDiscovered, setToUnlocked and
 * setSpellUpgradeAvailable spawn particle effects into the shared top-effects group.
 */
package com.soldatix.magnetter.heropickscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;
import com.soldatix.magnetter.common.scene2d.ParticlesActor;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.Attachment;

public class HeroPickButton extends Actor {

    public static final String LOG_TAG = "HeroPickButton";

    /**
     * Track indices on the common animation state. Pressing and highlight use separate tracks, so
     * a press can play while the highlight keeps looping.
     */
    private static final int TRACK_GENERAL = 0;
    private static final int TRACK_PRESSING = 1;
    private static final int TRACK_SELECTION_HIGHLIGHT = 2;

    private final AssetManager assets;
    private final HeroInfo heroInfo;
    private final Group groupTopEffects;

    private final ClickListener clickListener;
    private boolean pressedState = false;
    private boolean selected = false;
    private boolean newTokenVisible = false;

    private final SkeletonRenderer skeletonRenderer;
    private final Skeleton skeleton;
    private final AnimationState commonAnimState;
    private final AnimationState newTokenAnimState;
    /**
     * False while the hero is CLOSED. It decides whether the undiscovered cover is attached, and
     * it flips to true midway through the discover animation.
     */
    private boolean discovered;

    public HeroPickButton(AssetManager assets, HeroInfo heroInfo, Group groupTopEffects) {
        this.assets = assets;
        this.heroInfo = heroInfo;
        this.groupTopEffects = groupTopEffects;

        setSize(48, 48);

        clickListener = new ClickListener();
        addListener(clickListener);

        skeletonRenderer = new SkeletonRenderer();

        SkeletonData skeletonData = assets.get("skeletons/btn_hero_pick.json", SkeletonData.class);
        skeleton = new Skeleton(skeletonData);
        AnimationStateData animData = new AnimationStateData(skeletonData);
        commonAnimState = new AnimationState(animData);
        newTokenAnimState = new AnimationState(animData);

        initSkeletonForHero(heroInfo);

        // Any state other than CLOSED counts as discovered.
        discovered = heroInfo.getHeroState() != HeroInfo.HeroState.CLOSED;
        if (!discovered) {
            // Undiscovered heroes get a slightly tilted and shrunk button.
            Bone boneButton = skeleton.findBone("button");
            // The tilt is picked per button, anywhere from -5 to 5 degrees.
            boneButton.setRotation(MathUtils.random(-5f, 5f));
            boneButton.setScale(0.83f);
        }

        updateSlotState();
    }

    public void setToDiscovered() {
        // Calling this twice, or on a hero already discovered at construction, only logs the
        // error. The flag itself is flipped later by the action, not here.
        if (discovered) {
            Gdx.app.error(LOG_TAG, "State is discovered, something went wrong", new IllegalStateException());
            return;
        }

        addAction(new DiscoverAnimationAction());
    }

    /**
     * Only plays the dust effect and re-reads the hero's state, so the HeroInfo must already
     * report the new state for the lock to disappear.
     */
    public void setToUnlocked() {
        createDustEffect();
        updateSlotState();
    }

    /**
     * Same visual path as unlocking: the upgrade token shows only if the spell info already
     * reports it is ready to update.
     */
    public void setSpellUpgradeAvailable() {
        createDustEffect();
        updateSlotState();
    }

    private void initSkeletonForHero(HeroInfo heroInfo) {
        HeroType heroType = heroInfo.getHeroType();

        Slot heroPicSlot = skeleton.findSlot("hero_pic");

        // Image for hero
        Attachment heroPicAttach = skeleton.getAttachment(
                heroPicSlot.getData().getName(), "hero_pic_" + heroType.key);
        if (heroPicAttach != null) {
            heroPicSlot.setAttachment(heroPicAttach);
        } else {
            Gdx.app.error(LOG_TAG, "Image for hero " +  heroType + " cannot be found or doesn't exist in skeleton " +
                    skeleton.getData().getName() + " attachments.");
        }
    }

    /**
     * Re-derives every state-dependent attachment from heroInfo, so it can be called again after
     * any change. It touches no animation tracks.
     */
    public void updateSlotState() {
        // Level token image
        if (heroInfo.getHeroState() == HeroInfo.HeroState.OPENED) {
            int spellLevel = heroInfo.getSpellInfo().getLevel();

            switch (spellLevel) {
                case 0: skeleton.setAttachment("level_token", null); break;
                case 1: skeleton.setAttachment("level_token", "lvl_token_i"); break;
                case 2: skeleton.setAttachment("level_token", "lvl_token_ii"); break;
                case 3: skeleton.setAttachment("level_token", "lvl_token_iii"); break;
                // Levels above 3 or below 0 log an error and leave the previous level token in
                // place.
                default:
                    Gdx.app.error(LOG_TAG, "Image for spell level " +  spellLevel + " is not defined. Spell: " +
                            heroInfo.getSpellInfo().getSpellType());
                    break;
            }

            boolean readyToUpdate = heroInfo.getSpellInfo().isReadyToUpdate();
            skeleton.setAttachment("lvlup_token", readyToUpdate ? "lvlup_token" : null);
        }

        // Lock image
        if (heroInfo.getHeroState() == HeroInfo.HeroState.LOCKED) {
            String lockPic = "btn_hero_lock_unlock";
            if (heroInfo.getHeroType() == HeroType.ITNIA) {
                // This hero uses a dedicated lock picture.
                lockPic = "btn_hero_lock_free";
            }
            skeleton.setAttachment("lock", lockPic);

            // Locked heroes show their portrait at quarter opacity behind the lock; every other
            // state resets it to full.
            skeleton.findSlot("hero_pic").getColor().a = 0.25f;
        } else {
            skeleton.setAttachment("lock", null);

            skeleton.findSlot("hero_pic").getColor().a = 1f;
        }

        if (discovered) {
            skeleton.setAttachment("undiscovered", null);
        } else {
            skeleton.setAttachment("undiscovered", "hero_undiscovered");
        }
    }

    @Override
    protected void positionChanged() {
        // Keeps the skeleton root on the actor's position. The bones pick it up at the next
        // updateWorldTransform in act.
        skeleton.setPosition(getX(), getY());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        commonAnimState.update(delta);
        commonAnimState.apply(skeleton);
        newTokenAnimState.update(delta);
        newTokenAnimState.apply(skeleton);
        // Computed once after all three poses are applied; draw renders from this transform.
        skeleton.updateWorldTransform();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Pressed changes are picked up once per drawn frame, so each transition starts exactly
        // one press or release animation.
        boolean pressed = clickListener.isVisualPressed();
        if (pressedState != pressed) {
            pressedState = pressed;
            pressedChanged(pressed);
        }

        skeleton.getColor().a = parentAlpha;
        skeletonRenderer.draw(batch, skeleton);
    }

    private void pressedChanged(boolean pressed) {
        String animName = pressed ? "press" : "release";
        commonAnimState.setAnimation(TRACK_PRESSING, animName, false);
    }

    public void setSelected(boolean selected) {
        // Repeated calls with the same value are ignored, so the highlight loop is not restarted.
        if (this.selected != selected) {
            this.selected = selected;
            if (selected) {
                commonAnimState.setAnimation(TRACK_SELECTION_HIGHLIGHT, "highlighting", true);
            } else {
                commonAnimState.clearTrack(TRACK_SELECTION_HIGHLIGHT);
            }
        }
    }

    public void setNewTokenVisible(boolean visible) {
        if (newTokenVisible != visible) {
            this.newTokenVisible = visible;
            if (visible) {
                newTokenAnimState.setAnimation(0, "new_token", true);
                // Advancing by up to 60 seconds puts each button at a different point of the loop,
                // so tokens on neighbouring buttons do not animate in step.
                newTokenAnimState.update(MathUtils.random(60f)); // Randomize offset
            } else {
                newTokenAnimState.clearTracks();
            }
        }
    }

    /**
     * Plays the one-shot discover animation on its own state and blocks touches until it
     * completes. The actor removes the action once act returns true.
     */
    private class DiscoverAnimationAction extends Action {

        private final AnimationState animationState;
        private boolean finished;

        public DiscoverAnimationAction() {
            this.finished = false;

            HeroPickButton.this.setTouchable(Touchable.disabled);

            // A separate state keeps the discover track from clashing with the press and highlight
            // tracks on the common state.
            this.animationState = new AnimationState(new AnimationStateData(skeleton.getData()));
            animationState.setAnimation(0, "discover", false);
            animationState.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(int trackIndex, Event event) {
                    // The cover swap and particle burst are timed by this animation event, not by
                    // the start or end of the animation.
                    if (event.getData().getName().equals("discover_effect")) {
                        discovered = true;
                        updateSlotState();
                        createDiscoverEffect();
                    }
                }

                @Override
                public void complete(int trackIndex, int loopCount) {
                    finished = true;
                    HeroPickButton.this.setTouchable(Touchable.enabled);
                }
            });
        }

        @Override
        public boolean act(float delta) {
            animationState.update(delta);
            animationState.apply(skeleton);
            return finished;
        }

    }

    /**
     * Spawns the effect at the button's center converted to stage coordinates, because the effect
     * is added to the shared top group rather than under the button. The effect removes itself
     * when finished.
     */
    private void createDiscoverEffect() {
        ParticlesActor particleEffect = new ParticlesActor(assets.get("particles/hero_discover0.p", ParticleEffectExt.class));
        Vector2 vec2 = Pools.obtain(Vector2.class);
        localToStageCoordinates(vec2.set(getWidth() * .5f, getHeight() * .5f));
        particleEffect.setPosition(vec2.x, vec2.y);
        Pools.free(vec2);
        particleEffect.setRemoveOnCompletion(true);
        particleEffect.getEffect().start();
        groupTopEffects.addActor(particleEffect);

        App.inst().getSounds().playSound("hero_discover");
    }

    /**
     * Same placement as the discover effect, with the unlock particles and no sound.
     */
    private void createDustEffect() {
        ParticlesActor particleEffect = new ParticlesActor(assets.get("particles/hero_unlocked0.p", ParticleEffectExt.class));
        Vector2 vec2 = Pools.obtain(Vector2.class);
        localToStageCoordinates(vec2.set(getWidth() * .5f, getHeight() * .5f));
        particleEffect.setPosition(vec2.x, vec2.y);
        Pools.free(vec2);
        particleEffect.setRemoveOnCompletion(true);
        particleEffect.getEffect().start();
        groupTopEffects.addActor(particleEffect);
    }

}
