/*
 * Shows a modal offering to upgrade the hero's spell to its next level. The constructor sets the
 * ModalHolder options and builds a transformable group holding a Spine skeleton frame, a
 * description label and a price label. It then fills these from HeroInfo's spell info and picks
 * skeleton attachments for the level number and the spell picture. Each draw re-anchors the price
 * label to the upgrade button bone. Bounding-box handlers in the inner skeleton class call back
 * into the outer dialog's close and upgrade methods.
 */
package com.soldatix.magnetter.spellmsg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.ModalHolder;
import com.soldatix.magnetter.common.scene2d.spine.BoneShiftBBHandler;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.common.scene2d.spine.SlotAttachBBHandler;
import com.soldatix.magnetter.common.scene2d.spine.VisualBBHandler;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.DefaultMsgAnimations;
import com.soldatix.magnetter.gamescreen.spells.SpellDescriptions;
import com.soldatix.magnetter.gamescreen.spells.SpellType;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;

public class SpellUpgradeMsg extends ModalHolder<Actor>{
    private static final String TAG = SpellUpgradeMsg.class.getSimpleName();

    /**
     * Black with alpha 0x88 in RGBA8888 form, drawn behind the dialog to dim the screen.
     */
    private static final Color COLOR_DIM = new Color(0x000000_88);

    private final HeroInfo heroInfo;
    private final SpellUpgradeSkel frameSkel;
    private final Label lblPrice;

    private final int upgradePrice;

    public SpellUpgradeMsg(AssetManager assets, HeroInfo heroInfo) {
        this.heroInfo = heroInfo;

        BitmapFont font = assets.get("fonts/nokia8.fnt");
        TextureRegion dimRegion = ((TextureAtlas) assets.get("atlases/spell_msg.atlas")).findRegion("white_pixel");

        dimDrawable(dimRegion, COLOR_DIM);
        cancelable(false);
        consumeInput(true);
        dismissOnBack(true);
        fadeDuration(.25f);
        ignoreKeys(251);

        contentAnimations(new DefaultMsgAnimations());

        Group rootGroup = new Group();
        // Transform must be on for scale or rotation from the content animations to reach the
        // children; the size and centered origin set below make those animations pivot on the
        // frame's middle.
        rootGroup.setTransform(true);

        frameSkel = new SpellUpgradeSkel(assets);
        rootGroup.addActor(frameSkel);
        rootGroup.setSize(frameSkel.getWidth(), frameSkel.getHeight());
        rootGroup.setOrigin(Align.center);

        // Spell description label.
        Label lblSpellDesc = new Label("<spell description here>", new Label.LabelStyle(font, Color.WHITE));
        lblSpellDesc.setAlignment(Align.center);
        lblSpellDesc.setWidth(122);
        lblSpellDesc.setWrap(true);
        lblSpellDesc.setPosition(frameSkel.boneFrame.getWorldX(), frameSkel.boneFrame.getWorldY(), Align.center);
        rootGroup.addActor(lblSpellDesc);

        // Price label.
        lblPrice = new Label("<upgradePrice>", new Label.LabelStyle(font, Color.WHITE));
        lblPrice.setAlignment(Align.center);
        // Disabled so touches over the price fall through to the upgrade button's bounding box
        // beneath it.
        lblPrice.setTouchable(Touchable.disabled);
        rootGroup.addActor(lblPrice);

        content(rootGroup);

        // Fill content
        HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();

        upgradePrice = 0;
        // The text and art describe the level the spell would reach, so a spell at level 2 shows
        // level 3 text and the lvl3 attachment.
        int spellLevel = spellInfo.getLevel() + 1;

        SpellType spellType = spellInfo.getSpellType();
        lblSpellDesc.setText("[MSG]" + SpellDescriptions.getLevel(spellType, spellLevel));
        // Bracketed tags are BitmapFont color markup: [#1f1a15] sets a hex color and [] restores
        // the previous one before the final character.
        lblPrice.setText("[#1f1a15]" + upgradePrice + "[]\u1004");

        // Set spell level attachment.
        frameSkel.getSkeleton().setAttachment("lvl_num", "lvl" + spellLevel);

        // Set spell picture attachment
        String slotName = "spell_pic";
        String attachName = slotName + "_" + spellType.getKey();
        // If the skeleton has no spell_pic_<key> attachment for this spell type, the error is
        // logged and the slot keeps its current picture.
        if (frameSkel.getSkeleton().getAttachment(slotName, attachName) != null) {
            frameSkel.getSkeleton().setAttachment(slotName, attachName);
        } else {
            Gdx.app.error(TAG, "There is no attachment for spell pic: " + attachName);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Redone every frame from the bone's world position so the label tracks the button;
        // setPosition resets Y, so the pressed shift below must come after it.
        lblPrice.setPosition(frameSkel.boneBtnUpgrade.getWorldX() + 2, frameSkel.boneBtnUpgrade.getWorldY(), Align.center);

        if(frameSkel.btnUpgradeBBHandler.isPressed()) {
            lblPrice.setY(lblPrice.getY() - 2f);
        }

        super.draw(batch, parentAlpha);
    }

    private void onCloseClicked() {
        dismiss();
    }

    private void onUpgradeClicked() {
        // Only when the funds check returns true is the purchase sound played and the dialog
        // closed; otherwise the dialog stays open.
        if (App.inst().getMsgs().ensureSufficientFunds(getStage(), upgradePrice)) {
            // Upgrade successfully performed.
            Sounds.playPurchaseSound(App.inst().getSounds());
            dismiss();
        }
    }

    private class SpellUpgradeSkel extends SkeletonActor {

        public final Bone boneBtnUpgrade;
        public final Bone boneFrame;
        /**
         * Kept as a field because draw polls its pressed state; its up and down attachments swap
         * the button art on the btn_upgrade slot.
         */
        public final VisualBBHandler btnUpgradeBBHandler;

        public SpellUpgradeSkel(AssetManager assets) {
            super(assets.get("skeletons/spell_upgrade_msg.json", SkeletonData.class), 0f);

            boneBtnUpgrade = getSkeleton().findBone("btn_upgrade");
            boneFrame = getSkeleton().findBone("frame");

            // Handle pressing close button
            registerBBAttach("btn_close_bb", "btn_close_bb", "btn_close", new BoneShiftBBHandler(getSkeleton(), "btn_close") {
                @Override
                protected void onClick() {
                    onCloseClicked();
                }
            });

            // Handle pressing upgrade button.
            btnUpgradeBBHandler = ((SlotAttachBBHandler) new SlotAttachBBHandler(getSkeleton(), "btn_upgrade") {
                @SuppressWarnings("Duplicates")
                @Override
                protected void onClick(float x, float y) {
                    onUpgradeClicked();
                }
            })
                    .attachUp("btn_upgrade_up")
                    .attachDown("btn_upgrade_down");
            registerBBAttach("btn_upgrade_bb", "btn_upgrade_bb", "btn_upgrade", btnUpgradeBBHandler);
        }
    }
}
