/*
 * Lays out the main menu as a table with a Spine title spanning two columns above a two-by-two
 * grid of Spine item buttons: play, leaders, shop and about. The constructor wires each button's
 * click to its action, then schedules the title and the buttons to appear one after another.
 * layout() updates the spacing of the four button cells for the current screen size before the
 * table positions them. The item button fields are package-visible so that keyboard shortcuts
 * elsewhere can click them.
 */
package com.soldatix.magnetter.menuscreen;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.esotericsoftware.spine.SkeletonData;

class MenuItemsGroup extends Table {
    final ItemButton itemPlay;
    final ItemButton itemLeaders;
    final ItemButton itemShop;
    final ItemButton itemAbout;

    /**
     * Holds only the four button cells, not the title cell, so that layout() can re-space them on
     * every pass.
     */
    private final Array<Cell> buttonCells = new Array<>(4);

    public MenuItemsGroup(final AssetManager assets) {
        Array<ItemButton> buttons = new Array<>();

        TitlePane skelTitle = new TitlePane(assets);
        itemPlay = new ItemButton(assets, "play");
        itemPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Fades the screen out over 0.15 s and switches to a new GameScreen only after the
                // fade has finished.
                final FadeWidget.Builder screenFade =
                        new FadeWidget.Builder().fadeOut().duration(0.15f)
                        .action(new Runnable() {
                            @Override
                            public void run() {
                                App.inst().showScreen(new GameScreen(), true);
                            }
                        });
                screenFade.show(getStage());
            }
        });
        buttons.add(itemPlay);
        itemLeaders = new ItemButton(assets, "leaders");
        itemLeaders.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // WebGL builds show a not-available message box instead of the leaderboard.
                if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
                    App.inst().getMsgs().notAvailableInThisVersion(getStage());
                } else {
                    App.inst().getCloudServicesWrapper().showLeaderBoard();
                }
            }
        });
        buttons.add(itemLeaders);
        itemShop = new ItemButton(assets, "shop");
        itemShop.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                App.inst().getMsgs().shop(getStage());
            }
        });
        buttons.add(itemShop);
        itemAbout = new ItemButton(assets, "about");
        itemAbout.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new AboutMsg(assets).show(getStage());
            }
        });
        buttons.add(itemAbout);

        add(skelTitle).colspan(2).center();
        row();
        // Left-column buttons align right and right-column buttons align left, so each pair meets
        // at the table's centre.
        buttonCells.add(add(itemPlay).right());
        buttonCells.add(add(itemLeaders).left());
        row();
        buttonCells.add(add(itemShop).right());
        buttonCells.add(add(itemAbout).left());

        // Appear
        float delay = 0.3f;
        float delayInc = 0.05f;
        // The title appears after 0.3 s and each button 0.05 s after the one before it: play at
        // 0.35 s, leaders at 0.40 s, shop at 0.45 s and about at 0.50 s, following the order in
        // which they were added to buttons.
        skelTitle.appear(delay);
        for (int i = 0; i < buttons.size; i++) {
            ItemButton it = buttons.get(i);
            it.appear(delay + delayInc * (i+1));
        }
    }

    @Override
    public void layout() {
        // Update layout variables
        float hSpace;
        float vSpace;
        // Big screens get wider gaps: 12 by 9 units instead of 8 by 6.
        if (ScreenUtils.isBigScreen()) {
            hSpace = 12f;
            vSpace = 9f;
        } else {
            hSpace = 8f;
            vSpace = 6f;
        }

        // Adapt layout
        for (Cell cell : buttonCells) {
            cell.spaceLeft(hSpace).spaceRight(hSpace).spaceTop(vSpace).spaceBottom(vSpace);
        }

        // Spacing is set before super.layout() so that this layout pass already uses the new
        // values.
        super.layout();
    }

    static class TitlePane extends SkeletonActor {

        public TitlePane(AssetManager assets) {
            super(assets.get("skeletons/main_menu_title.json", SkeletonData.class), 0);
            // Stays hidden until the delayed action in appear() runs.
            setVisible(false);
        }

        public void appear(float delay) {
            // When the delay ends, the actor becomes visible and its "appear" animation starts in
            // the same step.
            addAction(Actions.delay(delay, Actions.run(new Runnable() {
                @Override
                public void run() {
                    setVisible(true);
                    getAnimState().setAnimation(0, "appear", false);
                }
            })));
        }
    }

    static class ItemButton extends SkeletonActor {
        private static final int TRACK_APPEAR = 0;
        /**
         * Press feedback runs on its own track so it can overlap the appear animation on track 0.
         */
        private static final int TRACK_PRESSING = 1;

        private static String PIC_PREFIX = "mi_ic_";
        private static String PIC_SLOT = "pic";

        private static String TITLE_PREFIX = "";
        private static String TITLE_SLOT = "title";

        private final ClickListener clickListener;
        private boolean pressedState;

        public ItemButton(AssetManager assets, String typeName) {
            super(assets.get("skeletons/main_menu_item.json", SkeletonData.class), 0);

            setVisible(false);
            clickListener = new ClickListener();
            addListener(clickListener);
            Scene2dUtils.addClickSound(this);

            // The skin follows the locale key. The picture attachment is PIC_PREFIX plus typeName,
            // for example "mi_ic_play" for the play button, and the title attachment is built the
            // same way from TITLE_PREFIX.
            getSkeleton().setSkin(I18n.getLocale().key);
            getSkeleton().setAttachment(PIC_SLOT, PIC_PREFIX + typeName);
            getSkeleton().setAttachment(TITLE_SLOT, TITLE_PREFIX + typeName);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Polls the listener's visual pressed state every frame and starts a press or release
            // animation only when that state changes.
            boolean pressed = clickListener.isVisualPressed();
            if (pressedState != pressed) {
                pressedState = pressed;
                pressedChanged(pressed);
            }

            super.draw(batch, parentAlpha);
        }

        public void appear(float delay) {
            addAction(Actions.delay(delay, Actions.run(new Runnable() {
                @Override
                public void run() {
                    setVisible(true);
                    getAnimState().setAnimation(TRACK_APPEAR, "appear", false);
                }
            })));
        }

        private void pressedChanged(boolean pressed) {
            String anim = pressed ? "press" : "release";
            getAnimState().setAnimation(TRACK_PRESSING, anim, false);
        }
    }
}
