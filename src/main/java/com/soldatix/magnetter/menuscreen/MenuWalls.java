/*
 * Draws two walls that frame the middle of the menu, each with a solid fill out to its screen
 * edge, slides them in from the sides on the first layout, and then sways them forever. On each
 * layout the group places the walls at the horizontal center plus or minus half a fixed gap. Each
 * wall treats its x as its inner edge: the left wall draws to the left of x and the right wall to
 * the right of it. The firstLayout flag makes sure the intro actions are queued only once.
 */
package com.soldatix.magnetter.menuscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import static com.badlogic.gdx.math.Interpolation.pow3;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.repeat;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

class MenuWalls extends WidgetGroup {

    /**
     * Gap between the two inner edges: with a width of 480 the center is 240, so the left wall
     * sits at 190 and the right at 290.
     */
    private static final float CENTER_SPACE = 100f;
    /**
     * Distance each wall starts off to its side before it slides back to its laid-out x.
     */
    private static final float WALL_DISPLACEMENT = 200f;

    /**
     * Cleared on the first layout, so later layouts, such as after a resize, only set x again and
     * add no second set of actions.
     */
    private boolean firstLayout = true;

    private final Wall wallLeft;
    private final Wall wallRight;

    public MenuWalls(AssetManager assets) {
        wallLeft = new Wall(assets, true);
        wallRight = new Wall(assets, false);

        // Filling the parent makes getWidth() the parent's width, so layout's center is the screen
        // center when the parent fills the screen.
        setFillParent(true);
        addActor(wallLeft);
        addActor(wallRight);
    }

    @Override
    public void layout() {
        super.layout();
        float center = getWidth() * 0.5f;

        // Both x values are inner edges, which Wall.draw reads to place its region and its fill.
        wallLeft.setX(center - CENTER_SPACE * 0.5f);
        wallRight.setX(center + CENTER_SPACE * 0.5f);

        if (firstLayout) {
            // The flag is cleared before the actions are added, so a layout triggered later cannot
            // queue them again.
            firstLayout = false;

            // Slide the walls in from the sides, then keep them gently swaying
            wallLeft.addAction(sequence(
                    Actions.moveBy(-WALL_DISPLACEMENT, 0f),
                    Actions.moveBy(+WALL_DISPLACEMENT, 0f, 0.8f, Interpolation.exp10Out),
                    repeat(-1, sequence(
                            Actions.moveBy(-10f, 0f, 3f, pow3),
                            Actions.moveBy(+10f, 0f, 3f, pow3)))
            ));
            // Mirrors the left wall with the signs swapped and a shorter slide. The first moveBy
            // has no duration, so the wall jumps out at once. Each sway cycle moves 10 out and 10
            // back over 6 seconds, so there is no net drift.
            wallRight.addAction(sequence(
                    Actions.moveBy(+WALL_DISPLACEMENT, 0f),
                    Actions.moveBy(-WALL_DISPLACEMENT, 0f, 0.65f, Interpolation.exp10Out),
                    repeat(-1, sequence(
                            Actions.moveBy(+10f, 0f, 3f, pow3),
                            Actions.moveBy(-10f, 0f, 3f, pow3)))
            ));
        }
    }

    /**
     * One wall whose x is its inner edge, tinted by its actor color.
     */
    private static class Wall extends Actor {
        private static final Color COLOR_FILL = Color.valueOf("1f1433");

        private final boolean leftWall;
        private final TextureRegion wallRegion;
        private final TextureRegion whitePixel;

        public Wall(AssetManager assets, boolean left) {
            this.leftWall = left;
            final TextureAtlas atlas = assets.get("atlases/main_menu.atlas");
            wallRegion = atlas.findRegion(leftWall ? "wall_left" : "wall_right");
            whitePixel = atlas.findRegion("white_pixel");
            // The actor color is used as the batch tint in draw, so it colors both the wall region
            // and the fill.
            setColor(COLOR_FILL);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            batch.setColor(getColor());

            // With x = 190 and a region 64 wide, the left wall is drawn from 126, so its right
            // edge lands on 190. The right wall starts at x itself.
            final float x = leftWall ? getX() - wallRegion.getRegionWidth() : getX();
            batch.draw(wallRegion, x, getY() - 20f);

            // Fill the space between the wall and the screen edge
            Stage stage = getStage();
            if (leftWall) {
                // Stretches the pixel from 20 left of the screen up to the wall's left edge, and
                // from 20 below to 20 above the stage. It is skipped when the wall already touches
                // or passes the left edge.
                if (x > 0f) batch.draw(whitePixel, -20f, -20f, x + 20f, stage.getHeight() + 40f);
            } else {
                // Starts at the region's right edge and runs 20 past the stage's right side: for a
                // stage 480 wide, x = 290 and width 64, it covers 354 to 500.
                if (x < stage.getWidth()) batch.draw(whitePixel, x + wallRegion.getRegionWidth(), -20f, stage.getWidth() - (wallRegion.getRegionWidth() + x) + 20f, stage.getHeight() + 40f);
            }
        }
    }
}
