/*
 * Shows one hero slot of the pick screen as a Spine skeleton, switching its attachments and slot
 * alphas to match a HeroInfo's state and spell level. The constructor sets the hero and spell
 * pictures, binds two press handlers that forward clicks to a Listener, and then syncs the slots
 * through updateSlotState. After the data changes, the owner calls onHeroStateChanged or
 * onSpellUpgraded. These either run a one-off discover animation or spawn a dust effect and
 * refresh the slots. Each kind of animation runs on its own track, so press, highlight and
 * new-token animations do not replace one another.
 */
package com.soldatix.magnetter.heropickscreen.heroribbon;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.ParticleEffectsGroup;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.spine.AnimPressBBHandler;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.gamescreen.spells.SpellType;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

public class HeroButton extends SkeletonActor {

    public static final String TAG = "HeroPickButton";

    /**
     * Setting or clearing one track leaves the others running. For example, clearing the highlight
     * on track 3 does not stop the new-token loop on track 4.
     */
    private static final int TRACK_GENERAL = 0;
    private static final int TRACK_HERO_PRESSING = 1;
    private static final int TRACK_SPELL_PRESSING = 2;
    private static final int TRACK_SELECTION_HIGHLIGHT = 3;
    private static final int TRACK_NEW_TOKEN = 4;

    private final AssetManager assets;
    private final ParticleEffectsGroup topEffectsGroup;

    private final HeroInfo heroInfo;

    private boolean selected = false;
    /**
     * The state the visuals currently show. onHeroStateChanged compares it with the live state in
     * heroInfo to detect the CLOSED-to-other transition, then overwrites it.
     */
    private HeroInfo.HeroState visualState;
    private boolean newTokenVisible = false;

    private Listener listener;

    public HeroButton(AssetManager assets, HeroInfo heroInfo, ParticleEffectsGroup topEffectsGroup) {
        super(assets.get("skeletons/btn_hero_pick.json", SkeletonData.class), 0);
        this.assets = assets;
        this.heroInfo = heroInfo;
        this.topEffectsGroup = topEffectsGroup;

        this.visualState = heroInfo.getHeroState();

        initSkeletonForHero(heroInfo);

        Bone boneBtnHero = getSkeleton().findBone("btn_hero");
        // Closed heroes are drawn at 83% scale and tilted by a random angle between -5 and 5
        // degrees, so each closed button gets its own tilt.
        if (visualState == HeroInfo.HeroState.CLOSED) {
            boneBtnHero.setScale(0.83f);
            boneBtnHero.setRotation(MathUtils.random(-5f, 5f));
        }

        // Presses on the hero area play hero_press/hero_release on their own track. The listener
        // is notified before the click sound plays, and it may still be null before setListener is
        // called.
        registerBBAttach("btn_hero_bb", "btn_hero_bb", "btn_hero", new AnimPressBBHandler(getAnimState(), TRACK_HERO_PRESSING, "hero_press", "hero_release") {
            @Override
            public void onClick(float x, float y) {
                // Notify listener.
                if (listener != null) listener.onHeroPressed(HeroButton.this);

                Scene2dUtils.playClickSound();
            }
        });
        // The same pattern applies to the spell area, on a separate track so both press animations
        // can overlap.
        registerBBAttach("btn_spell_bb", "btn_spell_bb", "btn_spell", new AnimPressBBHandler(getAnimState(), TRACK_SPELL_PRESSING, "spell_press", "spell_release") {
            @Override
            public void onClick(float x, float y) {
                // Notify listener.
                if (listener != null) listener.onSpellPressed(HeroButton.this);

                Scene2dUtils.playClickSound();
            }
        });

        // This must run after initSkeletonForHero, so the pictures it dims or hides are already
        // chosen.
        updateSlotState();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public HeroInfo getHeroInfo() {
        return heroInfo;
    }

    /**
     * A change away from CLOSED starts the discover action, which refreshes the slots itself when
     * its discover_effect event fires. Any other change, such as LOCKED to OPENED, spawns dust at
     * btn_hero and refreshes at once. visualState is updated only after this check, which is why
     * the transition can be detected at all.
     */
    public void onHeroStateChanged() {
        if (visualState == HeroInfo.HeroState.CLOSED && visualState != heroInfo.getHeroState()) {
            addAction(new DiscoverAnimationAction());
        } else {
            createDustEffect("btn_hero");
            updateSlotState();
        }

        // Remember the new state to keep /visualState/ in sync.
        visualState = heroInfo.getHeroState();
    }

    public void onSpellUpgraded() {
        createDustEffect("btn_spell");
        updateSlotState();
    }

    /**
     * Derives every state-dependent visual from heroInfo. Level 0 removes the level token, and
     * levels 1 to 3 pick the matching token. Any other level is logged and keeps the previous
     * token. LOCKED picks a lock picture by unlock type and dims hero_pic. CLOSED shows the
     * undiscovered overlay.
     */
    public void updateSlotState() {
        // Manage spell image.
        if (heroInfo.getHeroState() == HeroInfo.HeroState.OPENED) {
            int spellLevel = heroInfo.getSpellInfo().getLevel();
            switch (spellLevel) {
                case 0:
                    getSkeleton().setAttachment("level_token", null);
                    break;
                case 1:
                    getSkeleton().setAttachment("level_token", "lvl_token_i");
                    break;
                case 2:
                    getSkeleton().setAttachment("level_token", "lvl_token_ii");
                    break;
                case 3:
                    getSkeleton().setAttachment("level_token", "lvl_token_iii");
                    break;
                default:
                    // An out-of-range level such as 4 leaves whatever token was attached before.
                    Gdx.app.error(TAG, "Image for spell level " + spellLevel + " is not defined. Spell: " + heroInfo.getSpellInfo().getSpellType());
                    break;
            }
        }

        // Manage lock image.
        if (heroInfo.getHeroState() == HeroInfo.HeroState.LOCKED) {
            // Define lock image.
            String lockPic;
            switch (heroInfo.getUnlockType()) {
                case MUSIC:
                    lockPic = "btn_hero_lock_free";
                    break;
                case AD:
                    lockPic = "btn_hero_lock_ad";
                    break;
                case FREE:
                    lockPic = "btn_hero_lock_unlock";
                    break;
                default:
                    lockPic = "btn_hero_lock_unlock";
                    Gdx.app.error(TAG, "Unexpected hero unlock type: " + heroInfo.getUnlockType());
            }
            getSkeleton().setAttachment("lock", lockPic);
            // The hero picture drops to 25% alpha behind the lock. The else branch restores full
            // alpha, so unlocking undoes the dimming.
            getSkeleton().findSlot("hero_pic").getColor().a = 0.25f;
        } else {
            getSkeleton().setAttachment("lock", null);
            getSkeleton().findSlot("hero_pic").getColor().a = 1;
        }

        // Manage 'undiscovered' mode
        if (heroInfo.getHeroState() == HeroInfo.HeroState.CLOSED) {
            getSkeleton().setAttachment("undiscovered", "hero_undiscovered");
        } else {
            getSkeleton().setAttachment("undiscovered", null);
        }

        // Manage opened-state related slots.
        float spellFrameAlpha = heroInfo.getHeroState() == HeroInfo.HeroState.OPENED ? 1 : 0;
        getSkeleton().findSlot("btn_spell_side").getColor().a = spellFrameAlpha;
        getSkeleton().findSlot("btn_spell_top").getColor().a = spellFrameAlpha;
        getSkeleton().findSlot("spell_pic").getColor().a = spellFrameAlpha;
        getSkeleton().findSlot("level_token").getColor().a = spellFrameAlpha;
        getSkeleton().findSlot("lvlup_token").getColor().a = spellFrameAlpha;
    }

    public void setSelected(boolean selected) {
        // The change guard keeps repeated setSelected(true) calls from restarting the looping
        // highlight from its first frame.
        if (this.selected != selected) {
            this.selected = selected;
            if (selected) {
                getAnimState().setAnimation(TRACK_SELECTION_HIGHLIGHT, "highlighting", true);
            } else {
                getAnimState().clearTrack(TRACK_SELECTION_HIGHLIGHT);
            }
        }
    }

    public void setNewTokenVisible(boolean visible) {
        if (newTokenVisible != visible) {
            newTokenVisible = visible;
            if (visible) {
                getAnimState().setAnimation(TRACK_NEW_TOKEN, "new_token", true);
                // This advances the fresh loop by a random 0 to 60 seconds, so several visible
                // tokens start at different points of the animation.
                getAnimState().update(MathUtils.random(60f));
            } else {
                getAnimState().clearTrack(TRACK_NEW_TOKEN);
            }
        }
    }

    private void initSkeletonForHero(HeroInfo heroInfo) {
        HeroType heroType = heroInfo.getHeroType();

        // Assign hero image
        String heroPicSlot = "hero_pic";
        // Attachment names are built as slot name plus "_" plus the type's key. If the skeleton
        // has no such attachment, an error is logged and the slot keeps its default picture.
        String heroPicAttach = heroPicSlot + "_" + heroType.getKey();
        if (getSkeleton().getAttachment(heroPicSlot, heroPicAttach) != null) {
            getSkeleton().setAttachment(heroPicSlot, heroPicAttach);
        } else {
            Gdx.app.error(TAG, "Image for hero " + heroType + " cannot be found or doesn't exist in skeleton " + getSkeleton().getData().getName() + " attachments.");
        }

        SpellType spellType = heroInfo.getSpellInfo().getSpellType();

        // Assign spell image
        String spellPicSlot = "spell_pic";
        String spellPicAttach = spellPicSlot + "_" + spellType.getKey();
        if (getSkeleton().getAttachment(spellPicSlot, spellPicAttach) != null) {
            getSkeleton().setAttachment(spellPicSlot, spellPicAttach);
        } else {
            Gdx.app.error(TAG, "Image for spell " + spellType + " cannot be found or doesn't exist in skeleton " + getSkeleton().getData().getName() + " attachments.");
        }
    }

    /**
     * Places the particle effect at the bone's world position within topEffectsGroup and also
     * plays the discover sound. createDustEffect below does the same without a sound.
     */
    private void createDiscoverEffect(String boneName) {
        Bone bone = getSkeleton().findBone(boneName);
        topEffectsGroup.createEffect("hero_discover0", bone.getWorldX(), bone.getWorldY(), this);
        App.inst().getSounds().playSound("hero_discover");
    }

    private void createDustEffect(String boneName) {
        Bone bone = getSkeleton().findBone(boneName);
        topEffectsGroup.createEffect("hero_unlocked0", bone.getWorldX(), bone.getWorldY(), this);
    }

    /**
     * Plays "discover" on a private AnimationState built from the same skeleton data and applies
     * it to the shared skeleton on every act. Touch stays disabled until the animation completes.
     * act returns true once the complete callback sets finished, which tells scene2d the action is
     * done.
     */
    private class DiscoverAnimationAction extends Action {
        private final AnimationState animationState;
        private boolean finished = false;

        public DiscoverAnimationAction() {
            // Disable touch processing for the whole button.
            setTouchable(Touchable.disabled);

            animationState = new AnimationState(new AnimationStateData(getSkeleton().getData()));
            animationState.setAnimation(0, "discover", false);
            animationState.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    // This event marks the moment the visuals switch: the slots drop the
                    // undiscovered overlay and the discover effect and sound start.
                    if (event.getData().getName().equals("discover_effect")) {
                        updateSlotState();
                        createDiscoverEffect("btn_hero");
                    }
                }

                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    // Touch is re-enabled only here, so the button ignores presses for the whole
                    // discover animation.
                    finished = true;
                    setTouchable(Touchable.enabled);
                }
            });
        }
        @Override
        public boolean act(float delta) {
            animationState.update(delta);
            animationState.apply(HeroButton.this.getSkeleton());
            return finished;
        }
    }

    public interface Listener {
        void onHeroPressed(HeroButton sender);
        void onSpellPressed(HeroButton sender);
    }
}
