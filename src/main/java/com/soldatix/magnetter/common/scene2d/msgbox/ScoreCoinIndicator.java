/*
 * Builds a HUD table that shows any mix of score, highscore and coin count, each beside an atlas
 * icon, laid out as a single row or as stacked rows. The mix and the layout come from a
 * ContentInfo builder. Parts that were not requested keep null labels, and their setters throw
 * IllegalStateException. The score can carry a hidden-by-default multiplier suffix in a shared
 * horizontal group. Coin updates can count up or down through a LabelValueInterpolator action,
 * while the label's user object holds the latest requested value.
 */
package com.soldatix.magnetter.common.scene2d.msgbox;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.soldatix.magnetter.common.scene2d.HorizontalGroupExtended;

public class ScoreCoinIndicator extends Table {
    public static final float TEXT_SCALE = 1.5f;
    /**
     * Semi-transparent white used by the score, highscore and coin labels; the multiplier has its
     * own green style.
     */
    public static final Color TEXT_COLOR = new Color(1f, 1f, 1f, 0.85f);

    /**
     * Each label is null when the ContentInfo did not request its part.
     */
    private final Label lblCoins, lblScore, lblScoreMultiplier, lblHighscore;
    private final HorizontalGroupExtended scoreGroup;

    /**
     * When false, setCoins always writes the new number at once instead of animating.
     */
    private boolean coinsInterpolation = true;
    /**
     * Stays true until the first instant coin update, so the first value set from the initial zero
     * appears directly rather than counting up from zero.
     */
    private boolean firstTimeCoinsSet = true;

    public ScoreCoinIndicator(TextureAtlas atlas, AssetManager assets, ContentInfo contentInfo) {
        BitmapFont font = assets.get("fonts/nokia8.fnt");
        Label.LabelStyle lblStyle = new Label.LabelStyle(font, TEXT_COLOR);

        if (contentInfo.coins) {
            lblCoins = new Label("0", lblStyle);
            lblCoins.setFontScale(TEXT_SCALE);
            // The user object holds the last coin value requested, starting at 0; setCoins reads
            // it as the start of the next count, since the text may lag behind during an
            // animation.
            lblCoins.setUserObject(0);
        } else {
            lblCoins = null;
        }

        if (contentInfo.score) {
            lblScore = new Label("0", lblStyle);
            lblScore.setFontScale(TEXT_SCALE);

            // The multiplier starts hidden and empty and only shows after setScoreMultiplier.
            lblScoreMultiplier = new Label("", new Label.LabelStyle(font, Color.valueOf("62cc62")));
            lblScoreMultiplier.setVisible(false);
            lblScoreMultiplier.setFontScale(TEXT_SCALE);

            // Score and multiplier share a horizontal group with 2 units between them, so the
            // multiplier sits right after the score digits.
            scoreGroup = new HorizontalGroupExtended();
            scoreGroup.space(2f);
            scoreGroup.addActor(lblScore);
            scoreGroup.addActor(lblScoreMultiplier);
        } else {
            lblScore = null;
            lblScoreMultiplier = null;
            scoreGroup = null;
        }

        if (contentInfo.highscore) {
            lblHighscore = new Label("0", lblStyle);
            lblHighscore.setFontScale(TEXT_SCALE);
        } else {
            lblHighscore = null;
        }

        // One row in the order score, highscore, coins; each icon is bottom-aligned with 2 units
        // before its value, and 8 units follow every value except the last, the coins.
        if (contentInfo.horizontal) {
            if (lblScore != null) {
                add(new Image(atlas.findRegion("score_img"))).bottom().spaceRight(2f);
                add(scoreGroup).spaceRight(8f);
            }
            if (lblHighscore != null) {
                add(new Image(atlas.findRegion("highscore_img"))).bottom().spaceRight(2f);
                add(lblHighscore).spaceRight(8f);
            }
            if (lblCoins != null) {
                add(new Image(atlas.findRegion("coin_img"))).bottom().spaceRight(2f);
                add(lblCoins);
            }
        } else {
            // Each part gets its own row of icon and left-aligned value, and row() ends it; the
            // value cells use bottom pads of 2, 3.5 and 1.5 respectively.
            if (lblScore != null) {
                add(new Image(atlas.findRegion("score_img"))).bottom().spaceRight(2f).spaceBottom(2f);
                add(scoreGroup).left().padBottom(2f);
                row();
            }
            if (lblHighscore != null) {
                add(new Image(atlas.findRegion("highscore_img"))).bottom().spaceRight(2f).spaceBottom(2f);
                add(lblHighscore).left().padBottom(3.5f);
                row();
            }
            if (lblCoins != null) {
                add(new Image(atlas.findRegion("coin_img"))).bottom().spaceRight(2f);
                add(lblCoins).left().padBottom(1.5f);
            }
        }
    }

    public void setScore(int score) {
        if (lblScore == null) throw new IllegalStateException("Score is not displaying");

        lblScore.setText("" + score);
    }

    public void setScoreMultiplier(float scoreMultiplier) {
        if (lblScoreMultiplier == null) throw new IllegalStateException("Score multiplier is not displaying");

        lblScoreMultiplier.setVisible(true);
        // The multiplier is truncated to an integer, so 2.7 is shown as "x2".
        lblScoreMultiplier.setText("x" + (int) scoreMultiplier);
        // Re-layout the score group
        scoreGroup.invalidate();
    }

    public void resetScoreMultiplier() {
        if (lblScoreMultiplier == null) throw new IllegalStateException("Score multiplier is not displaying");

        lblScoreMultiplier.setVisible(false);
        lblScoreMultiplier.setText("");
        // Re-layout the score group
        scoreGroup.invalidate();
    }

    public void setHighscore(int highscore) {
        if (lblHighscore == null) throw new IllegalStateException("Highscore is not displaying");

        lblHighscore.setText("" + highscore);
    }

    public void setCoins(int coins) {
        if (lblCoins == null) throw new IllegalStateException("Coins is not displaying");

        // The cast unboxes the Integer stored at construction or by the previous call.
        int currCoins = (int) lblCoins.getUserObject();
        lblCoins.setUserObject(coins);

        // Animate when enabled, except for the very first set from zero; e.g. first setCoins(50)
        // shows "50" at once, and a later setCoins(80) counts from 50 to 80. After any instant
        // update the flag is false, so later calls animate even from 0.
        if (coinsInterpolation && (currCoins != 0 || !firstTimeCoinsSet)) {
            addAction(new LabelValueInterpolator(lblCoins, (float) currCoins, (float) coins));
        } else {
            lblCoins.setText("" + coins);
            firstTimeCoinsSet = false;
        }
    }

    public void setCoinsInterpolation(boolean setCoinsInterpolation) {
        this.coinsInterpolation = setCoinsInterpolation;
    }

    public Vector2 getCoinsCenter(Vector2 result) {
        // Converts the coin label's center to stage coordinates, writes them into the caller's
        // vector and returns it; this requires coins to be displayed.
        lblCoins.localToStageCoordinates(result.set(lblCoins.getWidth() * 0.5f, lblCoins.getHeight() * 0.5f));
        return result;
    }

    // ------------------------------------------------------------------------------
    //   Nested Classes
    // ------------------------------------------------------------------------------

    private static class LabelValueInterpolator extends Action {
        private static final float DURATION = 0.75f;
        /**
         * Eases out exponentially, so the displayed count moves fast at first and slows near the
         * target.
         */
        private static final Interpolation INTERPOLATION = new Interpolation.ExpOut(2, 11);

        private final Label label;
        private float counter = 0f;
        private final float from;
        private final float to;
        private boolean done = false;

        public LabelValueInterpolator(Label label, float from, float to) {
            this.label = label;
            this.from = from;
            this.to = to;
        }

        /**
         * Returns true once finished so the owning actor drops the action; e.g. three 0.25 s
         * deltas reach 0.75 and snap to the exact target, while earlier frames show the eased
         * value at counter/DURATION.
         */
        @Override
        public boolean act(float delta) {
            if (!done) {
                counter += delta;
                if (counter >= DURATION) {
                    setValue(to);
                    done = true;
                } else {
                    float currVal = INTERPOLATION.apply(from, to, counter / DURATION);
                    setValue(currVal);
                }
            }
            return done;
        }

        private void setValue(float value) {
            // The cast truncates toward zero, so intermediate values show as whole numbers.
            label.setText("" + (int) value);
        }
    }

    /**
     * Fluent builder whose flags all default to false, so a fresh instance gives an empty vertical
     * layout; whichever of vertical() or horizontal() is called last decides the layout.
     */
    public static class ContentInfo {
        private boolean coins, score, highscore, horizontal;

        public ContentInfo coins() {
            this.coins = true;
            return this;
        }

        public ContentInfo score() {
            this.score = true;
            return this;
        }

        public ContentInfo highscore() {
            this.highscore = true;
            return this;
        }

        public ContentInfo vertical() {
            this.horizontal = false;
            return this;
        }

        public ContentInfo horizontal() {
            this.horizontal = true;
            return this;
        }
    }
}
