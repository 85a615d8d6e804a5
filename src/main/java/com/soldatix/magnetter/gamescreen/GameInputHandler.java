/*
 * Turns player input into hero magnet presses and spell casts. Left and right arrows press the
 * matching magnet, and space casts. A touch presses the magnet on the touched half of the screen.
 * Two touches on the same half within 0.2 seconds also cast a spell. Touch timing is kept in two
 * fields shared across calls.
 */
package com.soldatix.magnetter.gamescreen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.soldatix.magnetter.gamescreen.systems.HeroControlSystem;

public class GameInputHandler extends InputAdapter {

    private final GameContext ctx;
    private final HeroControlSystem heroControlSystem;

    /**
     * Time in seconds of the previous touch. Starting at zero, the first touch can never count as
     * a double tap.
     */
    private double lastTouchTime;
    private boolean lastTouchLeft;

    public GameInputHandler(GameContext ctx) {
        this.ctx = ctx;
        this.heroControlSystem = ctx.getSystems().heroControlSystem;
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean handled;
        switch (keycode) {
            case Input.Keys.LEFT: {
                heroControlSystem.leftMagnetPressed();
                handled = true;
                break;
            }
            case Input.Keys.RIGHT: {
                heroControlSystem.rightMagnetPressed();
                handled = true;
                break;
            }
            case Input.Keys.SPACE: {
                ctx.getSpellManager().cast();
                handled = true;
                break;
            }

            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        float screenHalf = Gdx.graphics.getWidth() / 2f;
        // A touch exactly at the midpoint counts as left.
        if (screenX > screenHalf) {
            heroControlSystem.rightMagnetPressed();
            tryCastSpell(false);
        } else {
            heroControlSystem.leftMagnetPressed();
            tryCastSpell(true);
        }
        return true;
    }

    /**
     * Example: left touches at 10.00 s and 10.15 s are 0.15 s apart, so the second one casts. A
     * third left touch at 10.30 s is measured from 10.15 s and casts again. A right touch in
     * between breaks the chain.
     */
    private void tryCastSpell(boolean leftSideTouch) {
        // Converts milliseconds to seconds as a double, so the delay is compared in seconds.
        double currTime = System.currentTimeMillis() / 1000.0;

        if (lastTouchLeft == leftSideTouch) {
            final double DOUBLE_TAP_DELAY = 0.2;
            if (currTime - lastTouchTime <= DOUBLE_TAP_DELAY) {
                ctx.getSpellManager().cast();
            }
        }

        // Updated on every touch, whether or not a spell was cast.
        lastTouchLeft = leftSideTouch;
        lastTouchTime = currTime;
    }
}
