/*
 * Turns tutor events into modal tutorial cards and shows them one at a time. While it is on a
 * stage it listens for TutorMsgInfo events; each event builds one or more cards from the session's
 * tutorial data, wraps each card in a TutorHolder, queues the holders and tries to show the one at
 * the head. A holder is added as a child only when the group has none, and once the children drop
 * back to zero the next queued holder is shown, so cards play in arrival order.
 */
package com.soldatix.magnetter.gamescreen.ui.tutors;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.TutorMsgInfo;
import com.soldatix.magnetter.gamescreen.tutorial.TutorialInfo;

import java.util.LinkedList;
import java.util.Queue;

public final class TutorManager extends WidgetGroup implements EventHandler {

    public static final String TAG = TutorManager.class.getSimpleName();

    private final GameContext ctx;

    private final Queue<TutorHolder> tutorQueue;

    private final Array<BaseTutor> tmpTutorArray = new Array<>(8);

    public TutorManager(GameContext ctx) {
        this.ctx = ctx;

        this.tutorQueue = new LinkedList<>();

        setFillParent(true);
        // With childrenOnly the full-screen group itself takes no touches, while its modal child
        // can still receive them.
        setTouchable(Touchable.childrenOnly);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // The handler is registered only while attached and dropped on removal, so a detached
        // manager gets no events.
        if(stage != null) {
            ctx.getEventManager().addHandler(this, TutorMsgInfo.class);
        } else {
            ctx.getEventManager().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof TutorMsgInfo) {
            TutorMsgInfo.Type type = ((TutorMsgInfo) info).getType();
            // The returned array is the shared tmpTutorArray, so it must be fully used here before
            // createTutors runs again.
            Array<BaseTutor> tutors = createTutors(type);

            if (tutors.size > 0) {
                // Append tutorHolders to the tutor queue.
                for (BaseTutor tutor : tutors) {
                    TutorHolder tutorHolder = new TutorHolder(ctx, tutor);
                    addTutorToQueue(tutorHolder);
                }
                tryShowNextTutor();
            }
        }
    }

    @Override
    protected void childrenChanged() {
        super.childrenChanged();

        // Try to show another tutor on tutor dismissed.
        if (getChildren().size == 0) {
            tryShowNextTutor();
        }
    }

    private void addTutorToQueue(TutorHolder tutorHolder) {
        tutorQueue.add(tutorHolder);
    }

    private void tryShowNextTutor() {
        // Only one holder is on screen at a time; any others wait in the queue.
        if (getChildren().size <= 0) {
            TutorHolder tutorHolder = tutorQueue.poll();
            if (tutorHolder != null) {
                addActor(tutorHolder);
                ctx.getSounds().playSound("tutor_appear0", 0.75f);
            }
        }
    }

    private Array<BaseTutor> createTutors(TutorMsgInfo.Type type) {
        // Cleared first because every call reuses the same array.
        tmpTutorArray.clear();

        Array<BaseTutor> tutors = tmpTutorArray;

        AssetManager assets = ctx.getAssets();
        Array<TutorialInfo.Item> tutorInfos = ctx.getSessionData().getTutorialData().info.items;

        // DEBUG builds one card for every tutorial item, in list order.
        if (type == TutorMsgInfo.Type.DEBUG) {
            for (TutorialInfo.Item info : tutorInfos) {
                tutors.add(new BasicTutor(assets, info));
            }
        } else if (tutorInfos.size > type.ordinal()) {
            TutorialInfo.Item item = tutorInfos.get(type.ordinal());
            tutors.add(new BasicTutor(assets, item));
        } else {
            Gdx.app.error(TAG, "Unknown tutor type: " + type);
            // An ordinal past the end of the list still yields a card, a placeholder that shows
            // the type name.
            tutors.add(new StubTutor(assets, type));
        }

        return tutors;
    }

    private static class StubTutor extends BaseTutor {
        public StubTutor(AssetManager assets, TutorMsgInfo.Type type) {
            super(assets);
            BitmapFont font = assets.get("fonts/nokia8.fnt");
            Label label = new Label("TUTOR STUB\n" + type, new Label.LabelStyle(font, new Color(0xFFFFFF44)));
            label.setAlignment(Align.center, Align.center);
            add(label);
        }
    }

    private static class BasicTutor extends BaseTutor {
        public BasicTutor(AssetManager assets, String tutorName, String title, String text) {
            super(assets);

            // Lays out a title row, a body row, and then the looping device skeleton named by the
            // item's animation key.
            add(createTitle(title)).spaceBottom(3);
            row();
            add(createText(text)).spaceBottom(8);
            row();
            add(createDeviceSkeleton(tutorName));
        }

        public BasicTutor(AssetManager assets, TutorialInfo.Item info) {
            this(assets, info.animation_key, info.title, info.text);
        }
    }

    private static class TutorSkeletonTest extends BaseTutor {
        public TutorSkeletonTest(AssetManager assets, String tutorName) {
            super(assets);

            add(createDeviceSkeleton(tutorName));
        }
    }

}
