/*
 * Turns game events into notification items: posted PostAscNotifInfo messages, chest rewards and
 * ankh use. Each item comes from the pool and is filled by parsing its message, with braces
 * marking image names. It is then placed at a stage position and queued on the NotifHolder. Stage
 * positions come from projecting a world point through the general layer's camera and unprojecting
 * it through the stage camera. The propagator is every item's completion listener: when the
 * animation ends, it removes the item from the holder and returns it to the pool. The holder calls
 * activate and deactivate as it joins and leaves a stage.
 */
package com.soldatix.magnetter.gamescreen.ui.ascnotifications;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.Bonus;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.CameraComponent;
import com.soldatix.magnetter.gamescreen.events.AnkhUsedInfo;
import com.soldatix.magnetter.gamescreen.events.OpenChestInfo;

class NotifPropagator implements EventHandler, NotifItem.CompletionListener {

    /**
     * Shared scratch vectors. computeStagePos returns TMP_VEC2 itself, so a result must be read
     * before the next call.
     */
    private static final Vector2 TMP_VEC2 = new Vector2();
    private static final Vector3 TMP_VEC3 = new Vector3();

    private final GameContext ctx;

    private final NotifHolder notifHolder;

    private final NotifMessageParser msgParser;
    private final MsgParseHandler msgParseHandler;

    private final NotifItemPool pool;

    public NotifPropagator(GameContext ctx, NotifHolder notifHolder) {
        this.ctx = ctx;
        this.notifHolder = notifHolder;

        this.msgParser = new NotifMessageParser('{', '}');
        this.msgParseHandler = new MsgParseHandler();

        AssetManager assets = ctx.getAssets();
        // Both assets must already be loaded in the AssetManager when the holder is constructed.
        TextureAtlas atlas = assets.get("atlases/game_ui.atlas");
        BitmapFont font = assets.get("fonts/nokia8.fnt");

        pool = new NotifItemPool(atlas, font);
    }

    public void activate() {
        ctx.getEventManager().addHandler(this,
                PostAscNotifInfo.class,
                OpenChestInfo.class,
                AnkhUsedInfo.class
        );
    }

    public void deactivate() {
        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof PostAscNotifInfo) {
            handleNotifInfo((PostAscNotifInfo) info);
        }
        else if (info instanceof OpenChestInfo) {
            OpenChestInfo i = ((OpenChestInfo) info);
            resolveChestReward(i.bonus, i.x, i.y);
        }
        else if (info instanceof AnkhUsedInfo) {
            // Ankh notifications appear above the hero and play no sound.
            NotifItem item = createNotif(I18n.get("ankh_consumed"), null);
            notifHolder.addItem(item);
        }
    }

    private void handleNotifInfo(PostAscNotifInfo info) {
        NotifItem notifItem = pool.obtain();
        // The handler points at the item only while parsing, then is cleared.
        msgParseHandler.initialize(notifItem);
        msgParser.parse(msgParseHandler, info.getMessage());
        msgParseHandler.reset();

        // Uses the event's world position if one was given; otherwise places the item above the
        // hero.
        float x, y;
        if (info.isPositionSet()) {
            Vector2 pos = computeStagePos(info.getX(), info.getY());
            x = pos.x;
            y = pos.y;
        } else {
            Vector2 pos = computeHeroPosition();
            x = pos.x;
            y = pos.y;
        }
        // prepare must follow parsing, because its layout sizes the children that parsing added.
        notifItem.prepare(x, y);
        notifItem.setSound(info.getSound());
        notifItem.setSoundVolume(info.getSoundVolume());
        // Without a direction, the item keeps its pooled default of null, so the angle is random.
        if (info.isDirectionSet()) {
            notifItem.setDirection(info.getDirection());
        }

        notifItem.setCompletionListener(this);
        notifHolder.addItem(notifItem);
    }

    private NotifItem createNotif(String notifMsg, String soundName) {
        Vector2 heroPos = computeHeroPosition();
        // computeHeroPosition already adds 10, so this item sits 20 units above the hero's
        // projected point.
        return createNotif(heroPos.x, heroPos.y + 10f, notifMsg, soundName);
    }

    private NotifItem createNotif(float x, float y, String notifMsg) {
        return createNotif(x, y, notifMsg, null);
    }

    private NotifItem createNotif(float x, float y, String notifMsg, String soundName) {
        NotifItem notifItem = pool.obtain();
        msgParseHandler.initialize(notifItem);
        msgParser.parse(msgParseHandler, notifMsg);
        msgParseHandler.reset();

        notifItem.prepare(x, y);
        // Volume is not set here, so it stays at the 0.5 default left by reset.
        notifItem.setSound(soundName);
        notifItem.setCompletionListener(this);
        return notifItem;
    }

    private void resolveChestReward(Bonus bonus, float x, float y) {
        // The chest's world position is converted once and shared by every case.
        Vector2 pos = computeStagePos(x, y);
        switch(bonus.type) {
            case NOTHING:
                // Explicitly do nothing
                break;
            case GOLD:
                // For amount 25, the message is "25{notif_coin}": the text "25" followed by the
                // coin image.
                notifHolder.addItem(createNotif(pos.x, pos.y, bonus.amount + "{notif_coin}", Sounds.BONUS_COINS));
                break;
            case SCORE_ADDITION:
                notifHolder.addItem(createNotif(pos.x, pos.y, bonus.amount + "{notif_score}", Sounds.NOTIF_COMMON));
                break;
            case SCORE_MULTIPLIER:
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_score_mul} " + I18n.get("ntf_score_multiplier"), Sounds.NOTIF_COMMON));
                // The text label receives the translated string after the image.
                break;
            case BATTERY:
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_battery} " + I18n.get("ntf_battery"), Sounds.BATTERY_PICK_UP));
                break;
            case FULL_RECHARGE:
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_power_bank} " + I18n.get("ntf_full_charge"), Sounds.NOTIF_FULL_CHARGE));
                break;
            case ANKH:
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_ankh} " + I18n.get("ntf_ankh"), Sounds.NOTIF_COMMON));
                break;
            case HERO_BLUEPRINT:
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_bp_hero} " + I18n.get("ntf_new_hero"), Sounds.NOTIF_COMMON));
                break;
            case SPELL_BLUEPRINT:
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_bp_spell} " + I18n.get("ntf_spell_upgrade"), Sounds.NOTIF_COMMON));
                break;
            case FREE_BOOST:
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_boost} [#eeb62f]" + I18n.get("ntf_free_boost"), Sounds.NOTIF_COMMON));
                break;
            case TUTOR_STAR:
                notifHolder.addItem(createNotif(pos.x, pos.y, "{notif_score}", Sounds.NOTIF_COMMON));
                break;
            default:
                // Any other type is logged and produces no notification.
                Gdx.app.error("Notifications", "unknown bonus type: " + bonus.type);
                break;
        }
    }

    /* --- callback methods --- */

    @Override
    public void notifItemGone(NotifItem item) {
        // Removal happens before freeing, because freeing resets the item and clears its children
        // and listener.
        notifHolder.removeItem(item);
        pool.free(item);
    }

    /* --- helper methods --- */

    private Vector2 computeHeroPosition() {
        Entity hero = ctx.getHero();
        SpatialComponent heroSpatial = Mappers.SPATIAL.get(hero);
        // add mutates and returns the same shared TMP_VEC2.
        return computeStagePos(heroSpatial.x, heroSpatial.y).add(0, 10f);
    }

    private Vector2 computeStagePos(float x, float y) {
        Entity generalLayer = EntityUtils.obtainGeneralLayer(ctx);
        CameraComponent generalLayerCam = Mappers.CAMERA.get(generalLayer);

        // project gives screen coordinates with a bottom-left origin, while unproject treats its
        // input as top-left. The resulting y is mirrored, and subtracting it from viewportHeight
        // mirrors it back.
        Vector3 posScreen = generalLayerCam.cam.project(TMP_VEC3.set(x, y, 0));
        Camera stageCam = notifHolder.getStageCam();
        Vector3 posStage = stageCam.unproject(posScreen);
        return TMP_VEC2.set(posStage.x, stageCam.viewportHeight - posStage.y);
    }

    /** Should be used inside {@link NotifMessageParser} */
    private static class MsgParseHandler implements NotifMessageParser.ParseHandler {
        /**
         * Null outside initialize and reset; a callback at that time would fail.
         */
        private NotifItem notifItem;

        public void initialize(NotifItem notifItem) {
            this.notifItem = notifItem;
        }

        public void reset() {
            notifItem = null;
        }

        @Override
        public void handleText(String text) {
            notifItem.addText(text);
        }

        @Override
        public void handleImg(String imgName) {
            notifItem.addImage(imgName);
        }

        @Override
        public void onParseError(String errorMsg, int position) {
            // Pieces parsed before the error stay on the item, which is still shown.
            Gdx.app.error("MsgParseHandler", "Some error occurred during message parsing:\n" + errorMsg);
        }
    }
}
