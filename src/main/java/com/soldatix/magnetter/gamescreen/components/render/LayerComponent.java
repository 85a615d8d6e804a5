/*
 * Points an entity at a layer entity and reads that layer's draw order, camera and info components
 * on demand.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.soldatix.magnetter.gamescreen.common.entity.Families;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.InfoComponent;

public class LayerComponent implements Component, Poolable {
    public Entity layerEntity;

    /**
     * Rejects null with NullPointerException. It rejects entities outside Families.LAYER_FAMILY
     * with IllegalArgumentException, so the getters below always look up a layer.
     */
    public LayerComponent init(Entity layerEntity) {
        if (layerEntity == null) throw new NullPointerException("Layer entity is null");
        if (!Families.LAYER_FAMILY.matches(layerEntity)) throw new IllegalArgumentException("Entity is not of layer type " + layerEntity);

        this.layerEntity = layerEntity;
        return this;
    }

    /**
     * Each getter looks the component up on the layer entity at call time, so changes to the layer
     * show through without copying.
     */
    public DrawOrderComponent getOrder() {
        return Mappers.ORDER.get(layerEntity);
    }

    public CameraComponent getCamera() {
        return Mappers.CAMERA.get(layerEntity);
    }

    public InfoComponent getInfo() {
        return Mappers.INFO.get(layerEntity);
    }

    @Override
    public void reset() {
        this.layerEntity = null;
    }
}
