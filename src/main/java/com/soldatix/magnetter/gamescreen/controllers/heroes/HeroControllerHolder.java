/*
 * Engine-level controller that keeps at most one HeroController. It watches entities with a
 * HeroComponent. When one is added, it builds the controller matching that entity's hero type,
 * forwards each update to it, and disposes it when a hero entity is removed. The entity listener
 * is registered in addedToEngine and removed in removedFromEngine, so it only hears about heroes
 * while this controller is in an engine.
 */
package com.soldatix.magnetter.gamescreen.controllers.heroes;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Gdx;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.objects.HeroComponent;
import com.soldatix.magnetter.gamescreen.controllers.BaseController;

public final class HeroControllerHolder extends BaseController implements EntityListener {

    private HeroController controller;

    private final Family family;

    public HeroControllerHolder(GameContext ctx) {
        super(ctx);

        // Turns processing on so update runs each frame.
        setProcessing(true);

        family = Family.all(HeroComponent.class).get();
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        engine.addEntityListener(family, this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        // A second hero arriving while one is controlled is logged and gets no controller.
        if (controller != null) {
            Gdx.app.error("HeroController", "There cannot be more than one hero in a same time.");
        } else {
            controller = resolveController(entity);
        }
    }

    @Override
    public void entityRemoved(Entity entity) {
        if (controller == null) {
            Gdx.app.error("HeroController", "Hero removed, but by some reason he has no controller.");
            return;
        }
        // dispose unregisters the controller's event handlers; clearing the field lets the next
        // added hero get a controller.
        controller.dispose();
        controller = null;
    }

    @Override
    public void update(float delta) {
        super.update(delta);

        // No controller exists before the first hero arrives, after removal, or for an unknown
        // type, so the call is skipped then.
        if (controller != null) {
            controller.update(delta);
        }
    }

    /**
     * Picks the controller class by hero type. An unknown type is logged and yields null, which
     * leaves the holder empty, so a later hero can still be accepted.
     */
    private HeroController resolveController(Entity hero) {
        HeroController controller;
        HeroType type = Mappers.HERO.get(hero).heroInfo.getHeroType();
        switch (type) {
            case SPARGY:
                controller = new SpargyController(ctx, hero);
                break;
            case RACH:
                controller = new RachController(ctx, hero);
                break;
            case AMP23:
                controller = new Amp23Controller(ctx, hero);
                break;
            case GVIDO:
                controller = new GvidoController(ctx, hero);
                break;
            case RUFELD:
                controller = new RufeldController(ctx, hero);
                break;
            case ITNIA:
                controller = new ItniaController(ctx, hero);
                break;
            case COSMOCAT:
                controller = new CosmocatController(ctx, hero);
                break;
            default:
                Gdx.app.error("HeroController", "Unknown hero type: " + type);
                controller = null;
                break;
        }
        return controller;
    }
}
