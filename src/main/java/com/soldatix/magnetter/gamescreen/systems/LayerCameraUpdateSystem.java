/*
 * Each frame, copies the shared CameraState into the camera of every entity in the layer family,
 * scaling position by the layer's parallax factors. Layer entities are tracked in a local list
 * kept in step with the engine through an EntityListener.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.CameraState;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.Families;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.render.CameraComponent;

public class LayerCameraUpdateSystem extends EntitySystem implements EntityListener {

	private final Family family;
	private final Array<Entity> entities;

	private final CameraState cameraState;

	public LayerCameraUpdateSystem(GameContext ctx) {
		super(SystemPriorities.LAYER_CAMERA_UPDATE);
		this.family = Families.LAYER_FAMILY;
		this.entities = new Array<>();
		this.cameraState = ctx.getCamState();
	}

	@Override
	public void addedToEngine(Engine engine) {
		// Entities that were already in the engine before this system was added do not trigger the
		// listener, so they are added here.
		engine.addEntityListener(family, this);
		for (Entity entity : engine.getEntitiesFor(family)) {
			entityAdded(entity);
		}
	}

	@Override
	public void removedFromEngine(Engine engine) {
		engine.removeEntityListener(this);
	}

	@Override
	public void entityAdded(Entity entity) {
		entities.add(entity);
	}

	@Override
	public void entityRemoved(Entity entity) {
		// Removal compares by identity, matching the entity instances added above.
		entities.removeValue(entity, true);
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);

		for (int i = 0; i < entities.size; i++) {
			CameraComponent cc = Mappers.CAMERA.get(entities.get(i));
			// Position is scaled per axis, so with parallaxX 0.5 a camera x of 10 puts this
			// layer's camera at 5 and the layer appears to scroll at half speed.
			cc.cam.position.set(cameraState.getX() * cc.parallaxX, cameraState.getY() * cc.parallaxY, 0);
			// Viewport size in world units is the screen size in pixels divided by DEFAULT_PPU and
			// multiplied by the camera scale, so a larger scale shows more of the world.
			cc.cam.viewportWidth = Gdx.graphics.getWidth() / CameraState.DEFAULT_PPU * cameraState.getScale();
			cc.cam.viewportHeight = Gdx.graphics.getHeight() / CameraState.DEFAULT_PPU * cameraState.getScale();
			// Up and direction are reset before rotating, so the camera angle is applied
			// absolutely each frame instead of adding to last frame's rotation.
			cc.cam.up.set(0, 1, 0);
			cc.cam.direction.set(0, 0, -1);
			cc.cam.rotate(cameraState.getAngle(), 0, 0, 1);
			// Recomputes the camera's matrices after the changes above.
			cc.cam.update();
		}

	}

}
