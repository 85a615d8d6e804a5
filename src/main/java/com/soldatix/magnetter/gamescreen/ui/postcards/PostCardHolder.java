/*
 * Full-screen overlay that queues post cards and shows them one at a time over a dimmed backdrop,
 * with score and coins at the top and a pulsing touch-to-discard hint at the bottom. addPostCard
 * builds a card from the event type and queues it. show starts a one-second timer, after which
 * showNextCard moves the queue head into the centred container. A tap or key press makes the
 * current card disappear, and its disappear callback empties the container and calls showNextCard
 * again. Once the queue is empty the overlay fades out, stops taking touches and dispatches
 * FinishDeathStateInfo.
 */
package com.soldatix.magnetter.gamescreen.ui.postcards;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.common.scene2d.statswidgets.CoinsWidget;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.FinishDeathStateInfo;
import com.soldatix.magnetter.gamescreen.events.PostCardEventInfo;
import com.soldatix.magnetter.gamescreen.ui.ScoreWidget;

import java.util.LinkedList;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

class PostCardHolder extends WidgetGroup {

    private static final float DURATION_DISCARD_FADE = 0.5f;
    private static final float DURATION_FADE_IMG = 0.5f;

    private final GameContext ctx;
    private final ScoreWidget scoreWidget;
    private final Actor statsGroup;
    private final Label lblDiscardInfo;
    /**
     * Cards waiting to be shown, with the head shown next; the card on screen has already been
     * removed from this list.
     */
    private final LinkedList<PostCard> postCards;

    private final Image imgFade;
    private final Container<PostCard> container;
    /**
     * True from the first card shown until the queue runs dry; it decides whether the fades run
     * and where new cards are inserted.
     */
    private boolean showingCards;

    public PostCardHolder(GameContext ctx) {
        this.ctx = ctx;
        postCards = new LinkedList<PostCard>();

        AssetManager assets = ctx.getAssets();

        // Dim layer: a stretched white pixel tinted with the pause-dim colour; it starts fully
        // transparent and ignores touches so it never blocks the card.
        imgFade = new Image(assets.get("atlases/post_cards.atlas", TextureAtlas.class).findRegion("white_pixel"));
        imgFade.setFillParent(true);
        imgFade.setColor(Colors.get("GAME_PAUSE_DIM"));
        imgFade.getColor().a = 0;
        imgFade.setTouchable(Touchable.disabled);
        addActor(imgFade);

        // Cards container
        container = new Container<PostCard>();
        container.setFillParent(true);
        container.align(Align.center);
        // The container fills the holder and takes hits, so a tap anywhere on the overlay bubbles
        // up to this holder's click listener.
        container.setTouchable(Touchable.enabled);
        addActor(container);

        // Score widget
        scoreWidget = new ScoreWidget(ctx, assets);
        // The widget ignores score and multiplier events; show() sets the score once, so the
        // overlay displays a fixed value.
        scoreWidget.setUpdateScoreFromEvent(false);
        scoreWidget.setUpdateMultiplierFromEvent(false);

        // Coins widget
        CoinsWidget coinsWidget = new CoinsWidget(assets);

        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.addActor(scoreWidget);
        horizontalGroup.addActor(coinsWidget);
        horizontalGroup.setTransform(false);
        horizontalGroup.space(4);

        Container<HorizontalGroup> containerStats = new Container<HorizontalGroup>(horizontalGroup);
        containerStats.setFillParent(true);
        containerStats.align(Align.top);
        containerStats.pad(2, 2, 2, 2);
        containerStats.setTouchable(Touchable.disabled);
        addActor(containerStats);
        statsGroup = containerStats;
        // Stats start invisible and are faded in by onShowBegin.
        statsGroup.getColor().a = 0;

        // Touch to discard label
        lblDiscardInfo = new Label(I18n.get("cmn_touch_to_discard"), new Label.LabelStyle(assets.get("fonts/nokia8.fnt", BitmapFont.class), Color.WHITE));
        lblDiscardInfo.setAlignment(Align.center);
        lblDiscardInfo.getColor().a = 0;

        Container<Label> containerDiscardInfo = new Container<Label>(lblDiscardInfo);
        containerDiscardInfo.setFillParent(true);
        containerDiscardInfo.setTouchable(Touchable.disabled);
        containerDiscardInfo.padBottom(2);
        containerDiscardInfo.align(Align.bottom);
        addActor(containerDiscardInfo);

        // Other
        setFillParent(true);
        // The holder starts untouchable, which blocks hits on all its children; showNextCard
        // enables touch only while cards are being shown.
        setTouchable(Touchable.disabled);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A click already handled by a card, such as the watch-ad button, must not also
                // discard that card.
                if (event.isHandled()) return;

                discardCard();
            }

            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // Any unhandled key discards the current card and is reported as consumed.
                if (event.isHandled()) return false;

                discardCard();
                return true;
            }

            private void discardCard() {
                PostCard postCard = container.getActor();
                // Nothing happens when the container is empty, e.g. before the first card appears
                // or after the last one has left.
                if (postCard != null) postCard.disappear();
            }
        });
    }

    public void show() {
        scoreWidget.setScore(ctx.getSessionData().getScore());

        // Waits one second before the first card; if the queue is still empty then, showNextCard
        // only dispatches FinishDeathStateInfo.
        addAction(sequence(
                delay(1f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        showNextCard();
                    }
                })
        ));
    }

    public void addPostCard(PostCardEventInfo eventInfo) {
        // Only ADD_CARD events may reach this method; any other action throws.
        if (eventInfo.action != PostCardEventInfo.Action.ADD_CARD) {
            throw new IllegalStateException("PostCardEventInfo must has ADD_CARD action here");
        }

        PostCard postCard = createPostCard(eventInfo);
        if (postCard != null) {
            // While cards are on screen, a new card goes to the head so it is shown right after
            // the current one; before that, cards keep arrival order. A null from createPostCard
            // (unknown type) is dropped.
            if (showingCards) postCards.add(0, postCard);
            else postCards.add(postCard);
        }
    }

    public boolean hasPostCards() {
        // peek returns null on an empty list, so this is true only while at least one card is
        // queued.
        return (postCards.peek() != null);
    }

    private void showNextCard() {
        if (!hasPostCards()) {
            // The fade-out runs only if at least one card was shown, but the finish event is
            // dispatched in either case.
            if (showingCards) {
                onShowComplete();
                showingCards = false;
            }
            setTouchable(Touchable.disabled);

            ctx.getEventManager().dispatchEvent(new FinishDeathStateInfo());
        } else {
            // onShowBegin runs for the first card only; later cards reuse the dim, stats, hint and
            // keyboard focus already in place.
            if (!showingCards) {
                onShowBegin();
            }
            showingCards = true;
            setTouchable(Touchable.enabled);

            PostCard postCard = postCards.remove();
            postCard.appear();
            // When the card finishes leaving, the container is emptied and the next card is
            // pulled, so the queue drains one card per discard.
            postCard.setListener(new PostCard.Listener() {
                @Override
                public void disappearComplete() {
                    container.setActor(null);
                    showNextCard();
                }
            });
            container.setActor(postCard);

            ctx.getSounds().playSound("tutor_appear0", 0.75f);
        }
    }

    private void onShowBegin() {
        // Requires the stage to be a StageX; any other stage throws ClassCastException here.
        StageX stage = (StageX) getStage();
        stage.addKeyboardFocus(this);

        statsGroup.addAction(Actions.fadeIn(DURATION_FADE_IMG));

        // Any earlier hint animation is cleared and alpha is reset, so the pulse always starts
        // from 0. It then loops from 0 to 0.75 and back, half a second each way.
        lblDiscardInfo.clearActions();
        lblDiscardInfo.getColor().a = 0;
        lblDiscardInfo.addAction(Actions.repeat(RepeatAction.FOREVER,
                Actions.sequence(
                        alpha(0, DURATION_DISCARD_FADE),
                        alpha(0.75f, DURATION_DISCARD_FADE)
                )));

        imgFade.addAction(alpha(0.5f, DURATION_FADE_IMG));
    }

    private void onShowComplete() {
        StageX stage = (StageX) getStage();
        stage.removeKeyboardFocus(this);

        lblDiscardInfo.clearActions();
        // Fade time scales with the hint's current alpha, so it fades at a constant rate: at alpha
        // 0.75 it takes about 0.28 s, and at 0 it ends at once.
        lblDiscardInfo.addAction(alpha(0, 0.375f * lblDiscardInfo.getColor().a));

        statsGroup.addAction(Actions.fadeOut(DURATION_FADE_IMG));

        imgFade.addAction(alpha(0, DURATION_FADE_IMG));
    }

    private PostCard createPostCard(PostCardEventInfo eventInfo) {
        PostCard postCard = null;
        // Each event type maps to one card class; unknown types are logged and yield null.
        switch (eventInfo.type) {
            case REWARD_AD:
                postCard = new RewardAdPostCard(ctx, eventInfo.rewardAmount);
                break;

            case WATCH_AD:
                postCard = new WatchAdPostCard(ctx);
                break;

            case CLOUD_SERVICES:
                postCard = new CloudServicesPostCard(ctx);
                break;

            case NEW_HIGH_SCORE:
                postCard = new HighScorePostCard(ctx, eventInfo.score);
                break;

            case NEW_HERO:
                postCard = new HeroPostCard(ctx, eventInfo.heroBlueprint);
                break;

            case NEW_SPELL:
                postCard = new SpellPostCard(ctx, eventInfo.spellBlueprint);
                break;

            default:
                Gdx.app.error("PostCardHolder", "Unknown PostCard type: " + eventInfo.type);
        }
        return postCard;
    }
}
