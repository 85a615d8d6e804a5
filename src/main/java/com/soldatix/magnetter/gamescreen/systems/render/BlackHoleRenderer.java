/*
 * Draws a mask centred on the entity: a hole sprite whose size follows a tweened factor,
 * surrounded by four tinted solid rectangles that cover the area nearby. It registers for
 * BlackHoleEffectInfo events. Each event starts tweens on the independent tween manager that
 * animate the size factor and tint alpha for a reveal, fade-out or fade-in, and may run a
 * completion callback. reset unregisters the handler and stops those tweens before clearing its
 * references.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quad;
import aurelienribon.tweenengine.primitives.MutableFloat;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.tweenengine.ColorAccessor;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.BlackHoleRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.LayerComponent;
import com.soldatix.magnetter.gamescreen.components.render.TintComponent;
import com.soldatix.magnetter.gamescreen.events.BlackHoleEffectInfo;

public class BlackHoleRenderer extends DrawableRenderer implements EventHandler {
    /**
     * World size of the hole at size factor 1; render multiplies it by sizeFactor.
     */
    private static final float REVEAL_SIZE = 4;

    private BlackHoleRenderComponent data;
    private SpatialComponent spatial;
    private LayerComponent layer;
    private TintComponent tint;

    private TextureRegion hole;
    private TextureRegion pixel;

    /**
     * Tweened multiplier on REVEAL_SIZE. It is a MutableFloat so the tween engine can drive it.
     */
    private final MutableFloat sizeFactor = new MutableFloat(1);

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        super.initialize(ctx, entity);

        sizeFactor.setValue(1);
        data = Mappers.BLACK_HOLE_RENDER.get(entity);
        spatial = Mappers.SPATIAL.get(entity);
        layer = Mappers.LAYER.get(entity);
        tint = Mappers.TINT.get(entity);

        TextureAtlas atlas = ctx.getAssets().get("atlases/hole_effect.atlas");
        pixel = atlas.findRegion("pixel");
        hole = atlas.findRegion("hole");

        ctx.getEventManager().addHandler(this, BlackHoleEffectInfo.class);
    }

    @Override
    public void reset() {
        ctx.getEventManager().removeHandler(this, BlackHoleEffectInfo.class);
        // Stop running effects so they do not drive a reused renderer.
        getIndependentTween().killTarget(sizeFactor);
        // Both kills must run before tint is cleared below, since they read tint.color.
        getIndependentTween().killTarget(tint.color);
        super.reset();
        data = null;
        spatial = null;
        layer = null;
        tint = null;
        pixel = null;
        hole = null;
    }

    @Override
    public void render(float delta) {
        final float x = spatial.x;
        final float y = spatial.y;
        // Example: factor 1 gives a 4-unit hole spanning x-2 to x+2. The left and right rectangles
        // reach 100 units further out and 100 above and below the centre. The top and bottom
        // rectangles fill the hole's width, so only the hole stays uncovered near the entity.
        final float size = REVEAL_SIZE * sizeFactor.floatValue();

        batch.setColor(tint.color);
        batch.draw(hole, x - size * 0.5f, y - size * 0.5f, size, size);
        // Left
        batch.draw(pixel, x - 100f - size * 0.5f, y - 100f, 100f, 200f);
        // Right
        batch.draw(pixel, x + size * 0.5f, y - 100f, 100f, 200f);
        // Bottom
        batch.draw(pixel, x - size * 0.5f, y - 100f - size * 0.5f, size, 100f);
        // Top
        batch.draw(pixel, x - size * 0.5f, y + size * 0.5f, size, 100f);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        // The cast holds because the handler is registered only for BlackHoleEffectInfo.
        BlackHoleEffectInfo bhei = (BlackHoleEffectInfo) info;
        Runnable completionAction = bhei.getCompletionAction();

        switch (bhei.getType()) {
            case REVEAL_HERO: performRevealHero(completionAction); break;
            case FADE_OUT: performFadeOut(completionAction); break;
            case FADE_IN: performFadeIn(completionAction); break;
        }
    }

    private void performRevealHero(final Runnable completionAction) {
        // The completion callback runs at once, before the reveal animation starts.
        if (completionAction != null) completionAction.run();

        final TweenManager tweenManager = getIndependentTween();
        visibility.visible = true;
        sizeFactor.setValue(0);
        tint.color.a = 1;

        // Old tweens on these targets are killed so they cannot overwrite the new animation's
        // values.
        tweenManager.killTarget(sizeFactor);
        tweenManager.killTarget(tint.color);

        // Grows the hole factor from 0 to 1.2 over a duration of 3 with an overshooting ease. On
        // completion it loops forever between 0.8 and 1.2, taking 3 each way.
        Tween.to(sizeFactor, 0, 3f)
                .target(1.2f)
                .ease(Back.OUT)
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        if (type == COMPLETE) {
                            Timeline.createSequence()
                                    .push(Tween.to(sizeFactor, 0, 3f).target(0.8f).ease(Quad.INOUT))
                                    .push(Tween.to(sizeFactor, 0, 3f).target(1.2f).ease(Quad.INOUT))
                                    .repeat(-1, 0f)
                                    .start(tweenManager);
                        }
                    }
                })
                .start(tweenManager);
    }

    private void performFadeOut(final Runnable completionAction) {
        final TweenManager tweenManager = getIndependentTween();
        visibility.visible = true;

        tweenManager.killTarget(sizeFactor);
        tweenManager.killTarget(tint.color);

        // Over a duration of 1, the hole widens to factor 10 (40 units) while the tint fades to
        // transparent. At the end the mask is hidden and the callback runs.
        Timeline.createParallel()
                .push(Tween.to(sizeFactor, 0, 1f).target(10f).ease(Quad.INOUT))
                .push(Tween.to(tint.color, ColorAccessor.ALPHA, 1f).target(0f).ease(Linear.INOUT))
                .setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        if (type == COMPLETE) {
                            visibility.visible = false;
                            if (completionAction != null) completionAction.run();
                        }
                    }
                }).start(tweenManager);
    }

    private void performFadeIn(final Runnable completionAction) {
        final TweenManager tweenManager = getIndependentTween();
        visibility.visible = true;
        // Size 0 closes the hole, so once alpha reaches 1 the rectangles cover the whole area.
        sizeFactor.setValue(0);
        tint.color.a = 0;

        tweenManager.killTarget(sizeFactor);
        tweenManager.killTarget(tint.color);

        // Alpha rises over 0.4, then after a 0.25 pause the callback runs, 0.65 after the event.
        // The hole stays closed throughout.
        Timeline.createSequence()
                .push(Tween.to(tint.color, ColorAccessor.ALPHA, 0.4f).target(1f).ease(Linear.INOUT))
                .pushPause(0.25f)
                .push(Tween.call(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        if (completionAction != null) completionAction.run();
                    }
                }))
                .start(tweenManager);
    }

    /**
     * All effects use the shared independent tween manager from the context utilities.
     */
    private TweenManager getIndependentTween() {
        return ctx.getUtils().independentTweenManager;
    }
}
