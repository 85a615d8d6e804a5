/*
 * Lets the user move and scale the level camera with the mouse, independent of any follow logic.
 * When the system is added, it copies the camera state into local fields and registers an input
 * handler. The handler edits those fields, and update writes them back into the shared CameraState
 * each frame. Removal unregisters the handler and drops the state reference, which update checks
 * before writing.
 */
package com.soldatix.magnetter.gamescreen.systems.nonentity;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soldatix.magnetter.gamescreen.CameraState;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.ui.InputPriorities;

/**
 * System operating camera in the level from independent FreeCam mode.
 */
public class FreeCamSystem extends EntitySystem {
    private final GameContext ctx;
    private Camera cam;
    private CameraState camState;

    private InputHandler inputHandler;

    /**
     * Working copy of the camera state. Input changes these fields and update publishes them. The
     * angle is copied, but no input path changes it.
     */
    private float x;
    private float y;
    private float scale;
    private float angle;

    public FreeCamSystem(GameContext ctx) {
        super(SystemPriorities.CAMERA_FREE);
        setProcessing(true);

        this.ctx = ctx;
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        cam = Mappers.CAMERA.get(EntityUtils.obtainGeneralLayer(ctx)).cam;
        camState = ctx.getCamState();
        x = camState.getX();
        y = camState.getY();
        scale = camState.getScale();
        angle = camState.getAngle();

        ctx.getInput().addProcessor(inputHandler = new InputHandler(), InputPriorities.FREE_CAMERA);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        camState = null;
        ctx.getInput().removeProcessor(inputHandler);
        inputHandler = null;
    }

    @Override
    public void update(float deltaTime) {
        if (camState != null) {
            camState.setX(x);
            camState.setY(y);
            camState.setScale(scale);
            camState.setAngle(angle);
        }
    }

    // **********************************************************************************************

    private class InputHandler extends InputAdapter {
        /**
         * Pixel distance of combined horizontal and vertical mouse travel that maps to the full
         * scale range; see touchDragged.
         */
        public static final float SCALE_SENS = 300;

        private final Vector3 vec3Tmp = new Vector3();
        private final Vector2 vec2Tmp = new Vector2();

        /**
         * World offset of the cursor from the camera centre at the last drag event.
         */
        final Vector2 dragLast = new Vector2();
        /**
         * Screen position where right-button scaling began; scaleBase holds the scale at that
         * moment.
         */
        final Vector2 scalePos = new Vector2();
        float scaleBase;

        boolean dragging;
        boolean scaling;

        @Override
        public boolean touchDown(int mx, int my, int pointer, int button) {
            boolean handled = true;

            if (button == Buttons.LEFT) {
                dragging = true;
                dragLast.set(s2w(mx, my));
            } else if (button == Buttons.RIGHT) {
                scaling = true;
                scaleBase = scale;
                scalePos.set(mx, my);
            } else if (button == Buttons.MIDDLE) {
                SpatialComponent heroSpatial = Mappers.SPATIAL.get(ctx.getHero());
                x = heroSpatial.x;
                y = heroSpatial.y;
            } else {
                handled = false;
            }
            return handled;
        }

        @Override
        public boolean touchDragged(int mx, int my, int pointer) {
            boolean handled = true;

            if (dragging) {
                // sub mutates dragLast, so dragLast is reset right after. The shift is the old
                // offset minus the new one, so the camera moves opposite to the cursor. The offset
                // is measured from the camera centre, so it stays valid before update moves the
                // camera.
                Vector2 shift = dragLast.sub(s2w(mx, my));
                x += shift.x;
                y += shift.y;
                dragLast.set(s2w(mx, my));
            } else if (scaling) {
                // Leftward and downward travel from the press point raise the factor, which is
                // clamped to 0..2. For example, moving 150 px left gives 1 + 150/300 = 1.5. The
                // 0.01 floor keeps scale positive at the lower clamp.
                float factor = 1f + MathUtils.clamp(scalePos.x - mx - (scalePos.y - my), -SCALE_SENS, SCALE_SENS) / SCALE_SENS;
                scale = Math.max(scaleBase * factor, 0.01f);
            } else {
                handled = false;
            }

            return handled;
        }

        @Override
        public boolean touchUp(int mx, int my, int pointer, int button) {
            boolean handled = true;

            // A release is consumed only when it ends the gesture that the same button started.
            if (button == Buttons.LEFT && dragging) {
                dragging = false;
            } else if (button == Buttons.RIGHT && scaling) {
                scaling = false;
            } else {
                handled = false;
            }

            return handled;
        }

        /**
         * Returns the shared vec2Tmp, so callers must use or copy the result before the next call.
         */
        private Vector2 s2w(float x, float y) {
            Vector3 result = cam.unproject(vec3Tmp.set(x, y, 0));
            return vec2Tmp.set(result.x - cam.position.x, result.y - cam.position.y);
        }
    }
}
