/*
 * Builds and draws the progression tree: each ProgressModel row becomes a HorizontalGroup of
 * GridItems padded with empty slots, the rows are stacked vertically, and every item is also
 * indexed by its model key in itemMap. drawChildren first paints connection pieces from each
 * item's centre toward its left and right children, then draws the items over them. While on a
 * stage the group owns a shader and an endlessly pulsing border colour, both created in setStage
 * and passed to the shader as uniforms in draw. refreshData re-reads model state into the existing
 * items, and clicks are forwarded to the optional Listener.
 */
package com.soldatix.magnetter.progressscreen;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.tweenengine.ColorAccessor;
import com.soldatix.magnetter.data.progress.ProgressModel;

/**
 * Displays game progression grid
 */
public class ProgressGrid extends VerticalGroup {

    public final static String TAG = ProgressGrid.class.getSimpleName();

    /**
     * Colours are RGBA8888 ints; these tint the connection regions by multiplying with the group
     * colour.
     */
    public final static Color COLOR_CONN_ACTIVE = new Color(0x37946eff);
    public final static Color COLOR_CONN_INACTIVE = new Color(0x6b5b5bff);
    private final static Color TMP_COLOR = new Color();
    private final static Vector2 TMP_VEC2 = new Vector2();

    public final static float SPACE_X = 12;
    public final static float SPACE_Y = 7;

    /**
     * Same value as COLOR_CONN_ACTIVE; sent to the shader as u_mask.
     */
    public final static Color MASK_COLOR = new Color(0x37946eff);

    private final AssetManager assets;
    private final TextureAtlas atlas;
    private final ProgressModel progressModel;

    /**
     * Keyed by model key in insertion order; getValueAt lets refreshData and drawChildren walk it
     * by index. A repeated key replaces the map entry, while the earlier actor stays in its row.
     */
    private final ArrayMap<String, GridItem> itemMap = new ArrayMap<String, GridItem>(64);

    private Listener listener;

    private ShaderProgram shader;
    /**
     * Animated in place by the tween started in setStage; draw reads its current RGB every frame.
     */
    private final Color ownBorderColor = new Color();

    public ProgressGrid(AssetManager assets) {
        this.assets = assets;
        this.atlas = assets.get("atlases/progress_screen.atlas", TextureAtlas.class);
        // The model comes from the app-wide data provider, so the rows can be built here in the
        // constructor.
        this.progressModel = App.inst().getDataProvider().getProgressModel();

        space(SPACE_Y);

        initializeItemsFromModel();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Does not rebuild rows; changes to row layout, column numbers or the set of items need a new
     * grid.
     */
    public void refreshData() {
        for (int i = 0; i < itemMap.size; i++) {
            GridItem gridItem = itemMap.getValueAt(i);
            gridItem.updateFromModel();
        }
    }

    public GridItem findItemActor(String key) {
        return itemMap.get(key);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);
        // scene2d calls setStage with the stage when the actor is added and with null when it is
        // removed, so setup and teardown are paired here.
        TweenManager tweenManager = App.inst().getTweenManager();

        if (stage != null) {
            shader = new ShaderProgram(
                    Gdx.files.internal("shaders/default.vert"),
                    Gdx.files.internal("shaders/ps_borders_highlight.frag"));
            // On a compile failure the log is reported and shader becomes null, and draw then
            // leaves the batch on its default shader.
            if (!shader.isCompiled()) {
                Gdx.app.error(TAG, "Shader compilation failed", new IllegalArgumentException("Error compiling shader: " + shader.getLog()));
                shader.dispose();
                shader = null;
            }

            ownBorderColor.set(0x236e60ff);
            Color highColor = new Color(0x44a67dff);
            // Yoyo with -1 repeats forever: the colour eases from the low value to the high value
            // over 1 second, then back, with no delay.
            Tween.to(ownBorderColor, ColorAccessor.RGBA, 1f)
                    .target(highColor.r, highColor.g, highColor.b, highColor.a)
                    .ease(TweenEquations.easeInOutSine)
                    .repeatYoyo(-1, 0)
                    .start(tweenManager);
        } else {
            if (shader != null) {
                shader.dispose();
            }
            // Stops the infinite tween so the manager no longer animates this colour.
            tweenManager.killTarget(ownBorderColor);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Apply border highlight shader.
        batch.setShader(shader);
        // Set shader uniforms.
        if (shader != null) {
            // With a drawing SpriteBatch, setShader binds the program, so uniforms set afterwards
            // land on it.
            shader.setUniformf("u_mask", MASK_COLOR.r, MASK_COLOR.g, MASK_COLOR.b);
            shader.setUniformf("u_replaceColor", ownBorderColor.r, ownBorderColor.g, ownBorderColor.b);
        }

        // Children, the connections and the items alike, render with this shader; restoring null
        // afterwards returns later actors to the default shader.
        super.draw(batch, parentAlpha);

        // Revert batch state.
        batch.setShader(null);
    }

    @Override
    protected void drawChildren(Batch batch, float parentAlpha) {
        TextureRegion regConnLeft = atlas.findRegion("connection_left");
        TextureRegion regConnRight = atlas.findRegion("connection_right");

        // Draw connections
        for (int i = 0; i < itemMap.size; i++) {
            GridItem gridItem = itemMap.getValueAt(i);
            ProgressModel.Item model = gridItem.getModel();
            // The item centre is converted into this group's coordinates through its
            // HorizontalGroup parent; TMP_VEC2 is reused, so x and y are copied out before the
            // next item.
            Vector2 pos = gridItem.localToAscendantCoordinates(this, TMP_VEC2.set(gridItem.getWidth() * 0.5f, gridItem.getHeight() * 0.5f));
            float x = pos.x;
            float y = pos.y;

            if (model.leftChild != null) {
                // Active colour only when both this item and its left child are OWN, otherwise
                // inactive; the result is still scaled by parentAlpha.
                batch.setColor(TMP_COLOR.set(getColor())
                        .mul(model.state == ProgressModel.Item.State.OWN
                                && model.leftChild.state == ProgressModel.Item.State.OWN
                                ? COLOR_CONN_ACTIVE : COLOR_CONN_INACTIVE)
                        .mul(1f, 1f, 1f, parentAlpha));
                // The left piece ends at the centre and extends left by its own width; its top
                // sits 0.5 above the centre line.
                batch.draw(regConnLeft, x - regConnLeft.getRegionWidth(), y - regConnLeft.getRegionHeight() + 0.5f);
            }
            if (model.rightChild != null) {
                batch.setColor(TMP_COLOR.set(getColor())
                        .mul(model.state == ProgressModel.Item.State.OWN
                                && model.rightChild.state == ProgressModel.Item.State.OWN
                                ? COLOR_CONN_ACTIVE : COLOR_CONN_INACTIVE)
                        .mul(1f, 1f, 1f, parentAlpha));
                // The right piece starts at the centre and extends to the right.
                batch.draw(regConnRight, x, y - regConnRight.getRegionHeight() + 0.5f);
            }
        }

        // Render grid items
        super.drawChildren(batch, parentAlpha);
    }

    /**
     * Each row becomes a HorizontalGroup with maxColumns slots. Gaps between model.columnNumber values
     * are filled with SpaceActors. For example, with maxColumns 5 and items at 1 and 3, that gives 1
     * leading, 1 middle and 1 trailing spacer. Items must be in ascending columnNumber order, because
     * a negative gap adds no spacers.
     */
    private void initializeItemsFromModel() {
        // Clearing first lets the method re-run without duplicating rows or leaving stale map
        // entries.
        clearChildren();
        itemMap.clear();

        // Initialize grid
        Array<ProgressModel.Row> rows = progressModel.getRows();
        for (int rowNum = 0; rowNum < rows.size; rowNum++) {
            ProgressModel.Row row = rows.get(rowNum);
            HorizontalGroup horizontalGroup = new HorizontalGroup();
            horizontalGroup.space(SPACE_X);

            // Starting at -1 means an item in column 0 needs no leading spacer.
            int lastColumn = -1;
            int emptyColumns;
            // Add items
            for (int i = 0; i < row.items.size; i++) {
                ProgressModel.Item model = row.items.get(i);

                emptyColumns = model.columnNumber - lastColumn - 1;
                for (int j = 0; j < emptyColumns; j++) {
                    horizontalGroup.addActor(new SpaceActor());
                }

                GridItem gridItem;
                if (model.big) {
                    gridItem = new GridItem.GridItemBig(assets, model);
                } else {
                    gridItem = new GridItem.GridItemSmall(assets, model);
                }
                itemMap.put(model.key, gridItem);
                horizontalGroup.addActor(gridItem);
                // Final copy so the anonymous listener can capture it.
                final GridItem item = gridItem;
                // A second listener, apart from the GridItem's own pressed-state ClickListener;
                // this one triggers the click action.
                gridItem.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        onGridItemClicked(item);
                    }
                });
                Scene2dUtils.addClickSound(gridItem);

                lastColumn = model.columnNumber;
            }

            // Add empty items to consume remaining space
            emptyColumns = row.maxColumns - 1 - lastColumn;
            // For an empty row lastColumn stays -1, so the row gets maxColumns spacers.
            for (int i = 0; i < emptyColumns; i++) {
                horizontalGroup.addActor(new SpaceActor());
            }
            addActor(horizontalGroup);
        }
    }

    private void onGridItemClicked(GridItem gridItem) {
        if (listener != null) {
            listener.onGridItemClicked(gridItem);
        }
    }

    /**
     * Empty placeholder the size of a small item, so later columns line up across rows of small
     * items.
     */
    private static class SpaceActor extends Actor {
        public SpaceActor() {
            setSize(GridItem.GridItemSmall.WIDTH, GridItem.GridItemSmall.HEIGHT);
        }
    }

    /**
     * Receives the clicked actor; getModel gives its item data.
     */
    public interface Listener {
        void onGridItemClicked(GridItem gridItem);
    }

}
