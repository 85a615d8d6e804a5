/*
 * Draws a spell's charge as a row of animated energy cells between left and right caps. initSpell
 * subscribes to the current spell and builds one cell per point of maximum charge, and
 * chargeChanged then marks the first cells as charged. Each act call steps charging cells through
 * the numbered energy_cell frames until they reach the last, full frame. draw renders each cell's
 * current frame.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.spells.Spell;
import com.soldatix.magnetter.gamescreen.spells.SpellListener;
import com.soldatix.magnetter.gamescreen.spells.SpellState;

class SpellIndicator2 extends Widget implements SpellListener {
    private static final Color TMP_COLOR = new Color();
    private static final float SIDE_PAD = 1f;

    private final GameContext ctx;
    private final Cells cells;

    public SpellIndicator2(GameContext ctx) {
        this.ctx = ctx;

        TextureAtlas atlas = ctx.getAssets().get("atlases/game_ui.atlas");
        cells = new Cells(atlas);
    }

    @Override
    public float getPrefWidth() {
        return cells.getWidth();
    }

    @Override
    public float getPrefHeight() {
        return 5f;
    }

    @Override
    public void layout() {
        setOrigin(Align.bottom);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        cells.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        cells.draw(batch, getX(), getY(), getColor().a * parentAlpha);
    }

    /**
     * Does nothing when the manager has no spell. Otherwise it rebuilds the cells and applies the
     * current charge without waiting for a callback. It invalidates the hierarchy because the
     * preferred width changes with the cell count.
     */
    public void initSpell() {
        if (ctx.getSpellManager().hasSpell()) {
            Spell spell = ctx.getSpellManager().getSpell();
            spell.addListener(this);

            cells.setCellsAmount(spell.getMaxCharge());
            cells.setCharged(spell.getCurrentCharge());
            invalidateHierarchy();
        }
    }

    @Override
    public void stateChanged(SpellState state) {
    }

    @Override
    public void chargeChanged(int current, int max) {
        cells.setCharged(current);
    }

    @Override
    public void spellActivated() {
    }


    private static class Cells {
        private static final float CELL_WIDTH = 9;

        private final Array<Cell> cells = new Array<Cell>();
        private final Array<TextureAtlas.AtlasRegion> regions;
        private final TextureAtlas.AtlasRegion regionEmpty;
        private final TextureAtlas.AtlasRegion regionFull;
        private final TextureAtlas.AtlasRegion regionLeft;
        private final TextureAtlas.AtlasRegion regionRight;

        private float width;

        public Cells(TextureAtlas atlas) {
            // findRegions returns the regions with this name ordered by index, so the first is the
            // empty frame and the last is the full frame that ends each cell's animation.
            this.regions = atlas.findRegions("energy_cell");
            regionEmpty = regions.first();
            regionFull = regions.peek();

            regionLeft = atlas.findRegion("energy_cell_l");
            regionRight = atlas.findRegion("energy_cell_r");
        }

        public void update(float delta) {
            for (int i = 0; i < cells.size; i++) {
                Cell cell = cells.get(i);
                cell.update(delta);
            }
        }

        public void draw(Batch batch, float x, float y, float parentAlpha) {
            Color color = Color.WHITE;
            // Cells are always tinted white; only the alpha comes from the widget colour and the
            // parent.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

            // Cell i starts at x + 8i, because each 9-pixel cell steps back one pixel; with 3
            // cells the starts are x, x + 8 and x + 16.
            for (int i = 0; i < cells.size; i++) {
                Cell cell = cells.get(i);

                // Neighbouring cells overlap by one pixel
                batch.draw(regions.get(cell.idx), x + i * CELL_WIDTH - i, y);
            }

            // The left cap lies wholly left of x and the right cap starts at the computed width,
            // so both caps fall outside the preferred width.
            batch.draw(regionLeft, x - regionLeft.getRegionWidth(), y);
            batch.draw(regionRight, x + width, y);
        }

        /**
         * Replaces every cell with a fresh empty one, discarding any animation progress, and
         * recomputes the width used as the preferred width.
         */
        public void setCellsAmount(int amount) {
            cells.clear();
            for (int i = 0; i < amount; i++) {
                cells.add(new Cell());
            }

            width = computeWidth();
        }

        /**
         * With 5 cells and charged 2, cells 0 and 1 start or keep filling, while cells 2 to 4 drop
         * back to the empty frame.
         */
        public void setCharged(int charged) {
            for (int i = 0; i < cells.size; i++) {
                Cell cell = cells.get(i);
                if (i < charged) {
                    cell.charge();
                } else {
                    cell.reset();
                }
            }
        }

        public float getWidth() {
            return width;
        }

        private float computeWidth() {
            // Subtracts one pixel per shared edge: 3 cells give 3 * 9 - 2 = 25.
            return Math.max(0, cells.size * CELL_WIDTH - (cells.size - 1));
        }

        private class Cell {
            static final float FRAME_DURATION = 0.05f;
            int idx = 0;
            float timer = 0f;

            boolean empty = true;
            boolean full = false;

            void charge() {
                // Only an empty cell is started, so repeated charge calls never restart a cell
                // that is filling or full.
                if (!empty || full) return;
                empty = false;
            }

            void reset() {
                idx = 0;
                timer = 0;
                empty = true;
                full = false;
            }

            void update(float delta) {
                // Empty cells stay on frame 0 and full cells stay on their last frame.
                if (empty || full) return;

                timer += delta;
                // At most one frame advances per call and the remainder carries over: with delta
                // 0.07 the timer reaches 0.07, idx rises by one, and 0.02 is kept for the next
                // call.
                if (timer > FRAME_DURATION) {
                    timer %= FRAME_DURATION;

                    idx++;
                    // The cell stops updating once its frame number equals the full region's atlas
                    // index.
                    if (idx == regionFull.index) {
                        full = true;
                    }
                }
            }
        }
    }

}
