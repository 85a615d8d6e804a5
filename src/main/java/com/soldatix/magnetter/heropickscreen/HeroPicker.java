/*
 * Builds the hero pick screen's scrollable strip: one button per hero, sorted by hero type order,
 * inside a horizontal ribbon in a scroll pane. A back wall sits behind the strip and top and
 * bottom walls sit over it, and a group for particle effects is added last so it draws over
 * everything. Clicks are dispatched to the listener according to the hero's state at click time.
 * layout splits the height around the ribbon, and draw feeds the scroll position to the walls
 * before the children draw. The on… methods look up a single button by hero type and pass state
 * changes on to it.
 */
package com.soldatix.magnetter.heropickscreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeroPicker extends WidgetGroup {

    /**
     * Orders heroes by their HeroType declaration order; ordinals are small, so the subtraction
     * cannot overflow.
     */
    public static class HeroInfoComparator implements Comparator<HeroInfo> {
        @Override
        public int compare(HeroInfo l, HeroInfo r) {
            int result;
            result = l.getHeroType().ordinal() - r.getHeroType().ordinal();
            return result;
        }
    }

    /**
     * Extra height given to the top wall only, so the ribbon sits half this amount below the
     * vertical center.
     */
    private static final float TOP_OFFSET = 45;

    private final AssetManager assets;
    private final HeroPickerListener listener;

    /**
     * Filled by initializeHeroes and keyed by hero type. The on… methods need an entry for the
     * type passed to them.
     */
    private final Map<HeroType, HeroPickButton> mapHeroButtons;

    private final HorizontalGroup heroesRibbon;
    private final ScrollPane heroesScroller;

    private final TiledWallBack backWall;
    private final TiledWallTop topWall;
    private final TiledWallBot botWall;

    private final Group groupTopEffects;

    public HeroPicker(AssetManager assets, HeroPickerListener listener) {
        this.assets = assets;
        this.listener = listener;

        TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas", TextureAtlas.class);
        BitmapFont font = assets.get("fonts/nokia8.fnt", BitmapFont.class);

        // Container for hero buttons.
        mapHeroButtons = new HashMap<>();

        heroesRibbon = new HorizontalGroup();
        heroesRibbon.space(10);
        heroesRibbon.pad(10);

        heroesScroller = new ScrollPane(heroesRibbon);

        backWall = new TiledWallBack(atlas);
        topWall = new TiledWallTop(atlas);
        botWall = new TiledWallBot(atlas);

        groupTopEffects = new Group();

        // Add children in correct order (from back to front).
        addActor(backWall);
        addActor(heroesScroller);
        addActor(topWall);
        addActor(botWall);
        addActor(groupTopEffects);

        setFillParent(true);

        // Runs before the label is added, so the label ends up after all hero buttons, at the
        // ribbon's end.
        initializeHeroes();

        Label lblMoreToCome = new Label("More characters\nto come...",
                new Label.LabelStyle(font, Color.valueOf("ffffff88")));
        lblMoreToCome.setAlignment(Align.center);
        heroesRibbon.addActor(lblMoreToCome);
    }

    public void initializeHeroes() {
        heroesRibbon.clear();
        mapHeroButtons.clear();

        GameDataProvider dataProvider = App.inst().getGameDataProvider();
        Array<HeroType> newDrafts = dataProvider.getBlueprints().getNewDrafts();
        HeroType selectedType = dataProvider.getSelectedHeroType();

        // Copied before sorting, so the provider's own list keeps its order.
        List<HeroInfo> heroesInfo = new ArrayList<>(dataProvider.getHeroesInfo());
        Collections.sort(heroesInfo, new HeroInfoComparator());

        for (final HeroInfo heroInfo : heroesInfo) {
            HeroPickButton heroPickButton = new HeroPickButton(assets, heroInfo, groupTopEffects);

            Scene2dUtils.addClickSound(heroPickButton);
            heroesRibbon.addActor(heroPickButton);
            mapHeroButtons.put(heroInfo.getHeroType(), heroPickButton);

            // Selection starts the looping highlight on the button for the currently selected
            // hero.
            if (heroInfo.getHeroType() == selectedType) {
                heroPickButton.setSelected(true);
            }
            // Identity comparison is enough, since HeroType values are enum constants.
            boolean newToken = newDrafts.contains(heroInfo.getHeroType(), true);
            heroPickButton.setNewTokenVisible(newToken);

            heroPickButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Without a listener, these clicks are ignored.
                    if (listener != null) {
                        // The state is read at click time, so a hero discovered or unlocked after
                        // the ribbon was built dispatches to the matching callback.
                        switch (heroInfo.getHeroState()) {
                            case OPENED:
                                listener.heroSelected(heroInfo.getHeroType());
                                break;
                            case LOCKED:
                                listener.onLockedHeroClicked(heroInfo.getHeroType());
                                break;
                            case CLOSED:
                                listener.onUndiscoveredHeroClicked(heroInfo.getHeroType());
                                break;
                            default:
                                Gdx.app.error(HeroPickButton.LOG_TAG, "Unexpected hero state: " + heroInfo.getHeroState());
                                break;
                        }
                    }
                }
            });
        }

        // New drafts are consumed here. The tokens show for this build of the ribbon, and a later
        // initializeHeroes finds the list cleared unless new drafts were added.
        dataProvider.getBlueprints().clearNewDrafts();
    }

    @Override
    public void layout() {
        // For a height of 300 and a ribbon preferred height of 68, available is 255 and the bottom
        // wall gets (255 - 68) / 2 = 93.5. The ribbon then spans 93.5 to 161.5, and the top wall
        // gets 93.5 + 45 = 138.5, reaching exactly 300.
        float availableHeight = getHeight() - TOP_OFFSET;

        float heroesHeight = heroesScroller.getPrefHeight();

        float botWallHeight = (availableHeight - heroesHeight) / 2;
        float topWallHeight = botWallHeight + TOP_OFFSET;

        botWall.setBounds(0, 0, getWidth(), botWallHeight);
        heroesScroller.setBounds(0, botWallHeight, getWidth(), heroesHeight);
        topWall.setBounds(0, botWallHeight + heroesHeight, getWidth(), topWallHeight);
        // The back wall shares the ribbon's bounds, so its tiles show only behind the heroes.
        backWall.setBounds(0, botWallHeight, getWidth(), heroesHeight);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Read on every draw, so the walls follow the scroll position reached in this frame's act.
        float scroll = heroesScroller.getScrollX();
        topWall.setShiftScroll(scroll);
        botWall.setShiftScroll(scroll);
        backWall.setShiftScroll(scroll);

        super.draw(batch, parentAlpha);
    }

    public void onHeroDiscovered(HeroType heroType) {
        HeroPickButton heroPickButton = mapHeroButtons.get(heroType);
        heroPickButton.setToDiscovered();
    }

    public void onHeroUnlocked(HeroType heroType) {
        HeroPickButton heroPickButton = mapHeroButtons.get(heroType);
        heroPickButton.setToUnlocked();
    }

    public void onSpellUpgradeAvailable(HeroType heroType) {
        HeroPickButton heroPickButton = mapHeroButtons.get(heroType);
        heroPickButton.setSpellUpgradeAvailable();
    }

}
