/*
 * Builds one tappable coin-pack tile: a frame image, a price label along the bottom, a row with
 * the coin count and a coin icon, and an optional pack picture. The owner fills in the texts and
 * picture through the setters and sets a click action, which receives this tile on each tap. Each
 * layout pass recenters the price and coin row across the tile's width. Each draw tints the frame
 * while the click listener reports the tile as pressed.
 */
package com.soldatix.magnetter.shopmsg;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.soldatix.magnetter.external.PurchaseKey;

class ShopPurchItem extends WidgetGroup {
    /**
     * Frame tints: plain white when idle, a slightly darker grey while pressed.
     */
    private static final Color COLOR_UP = Color.valueOf("ffffffff");
    private static final Color COLOR_DOWN = Color.valueOf("eeeeeeff");

    public static interface ClickAction {
        void onClick(ShopPurchItem item);
    }

    private final PurchaseKey purchKey;
    private final BitmapFont font;
    private final TextureAtlas atlas;

    private final Image imgBack;
    private final Label lblPrice;
    private final Label lblCoins;
    private final Table groupCoins;

    /**
     * Kept as a field so draw can read its pressed state.
     */
    private final ClickListener clickListener;

    /**
     * Stays null until set, and a tap then does nothing beyond the listener's own handling.
     */
    private ClickAction clickAction;

    public ShopPurchItem(PurchaseKey purchKey, AssetManager assets) {
        this.purchKey = purchKey;
        atlas = assets.get("atlases/shop.atlas");
        // Both assets must already be loaded in the manager.
        font = assets.get("fonts/nokia8.fnt");


        imgBack = new Image(new TextureRegionDrawable(atlas.findRegion("purch_item_frame")), Scaling.none, Align.center);
        addActor(imgBack);

        Label.LabelStyle whiteLabelStyle = new Label.LabelStyle(font, Color.WHITE);
        lblPrice = new Label("<PRICE>", whiteLabelStyle);
        // The price sits along the bottom edge, and layout sets its x.
        lblPrice.setY(1);
        addActor(lblPrice);

        Label.LabelStyle blackLabelStyle = new Label.LabelStyle(font, Color.WHITE);
        lblCoins = new Label("<AMOUNT>", blackLabelStyle);
        Image imgCoin = new Image(new TextureRegionDrawable(atlas.findRegion("small_coin")), Scaling.none, Align.center);
        groupCoins = new Table();
        groupCoins.add(lblCoins);
        // The negative pads nudge the coin icon toward the amount text.
        groupCoins.add(imgCoin).padLeft(-1).padBottom(-2).spaceLeft(5);
        groupCoins.padLeft(7);
        // The coin row sits 38 units up, and layout sets its x.
        groupCoins.setY(38);
        addActor(groupCoins);

        clickListener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (clickAction != null) clickAction.onClick(ShopPurchItem.this);
            }
        };
        addListener(clickListener);
    }

    @Override
    public float getPrefWidth() {
        return imgBack.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        return imgBack.getPrefHeight();
    }

    public PurchaseKey getPurchKey() {
        return purchKey;
    }

    public void setCoinAmount(int amount) {
        lblCoins.setText("" + amount);
    }

    public void setPrice(String price) {
        lblPrice.setText(price);
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    /**
     * Each call adds another picture at (1, 12), drawn above the labels because it is added after
     * them; an unknown region name logs an error and adds nothing.
     */
    public void setImage(String regionName) {
        TextureRegion region = atlas.findRegion(regionName);
        if (region == null) {
            Gdx.app.error("ShopPurchItem", "Can't find region " + regionName);
        } else {
            Image img = new Image(region);
            img.setScaling(Scaling.none);
            img.setPosition(1, 12);
            addActor(img);
        }
    }

    @Override
    public void layout() {
        super.layout();
        // The origin is set after the size is known, so any scaling happens about the tile's
        // middle.
        setOrigin(Align.center);

        lblPrice.setOrigin(Align.bottomLeft);
        // Centers horizontally: for example, a 60-wide tile and a 20-wide price give x = 20.
        lblPrice.setX((getWidth() - lblPrice.getPrefWidth()) * .5f);

        groupCoins.setOrigin(Align.bottomLeft);
        groupCoins.align(Align.bottomLeft);
        // Same centering for the coin row, using the table's preferred width.
        groupCoins.setX((getWidth() - groupCoins.getPrefWidth()) * .5f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The pressed state is read every frame, so the tint follows the listener without extra
        // callbacks.
        imgBack.setColor(clickListener.isVisualPressed() ? COLOR_DOWN : COLOR_UP);

        super.draw(batch, parentAlpha);
    }
}
