/*
 * Base controller shared by every hero type. It registers for general hero events and reacts to
 * them with sounds, particle effects, camera shake and visibility changes that apply to any hero.
 * Subclasses call super.handle first and then check their own event types, adding those event
 * classes through their own addHandler calls. update must be called each frame so the wall-impact
 * sound cutoff timer advances. dispose removes this handler from the event manager.
 */
package com.soldatix.magnetter.gamescreen.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.utils.Disposable;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.events.model.HeroVisibilityInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonComponent;
import com.soldatix.magnetter.gamescreen.entities.VisualEffects;
import com.soldatix.magnetter.gamescreen.events.AnkhActivatedInfo;
import com.soldatix.magnetter.gamescreen.events.AnkhUsedInfo;
import com.soldatix.magnetter.gamescreen.events.BurstBoostStateInfo;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.HeroHitPlatformInfo;
import com.soldatix.magnetter.gamescreen.events.HeroResurrectedInfo;
import com.soldatix.magnetter.gamescreen.events.HeroWallImpactInfo;

abstract class HeroController implements EventHandler, Disposable {

    protected final GameContext ctx;

    protected final Entity hero;
    protected final SpatialComponent spatial;
    protected final SkeletonComponent skeleton;

    /**
     * Throttles the wall impact sound; see onWallImpact.
     */
    private Timer wallImpactCutoff = new Timer();

    /**
     * Last value passed to setVisibility, readable by subclasses.
     */
    protected boolean visibility;

    public HeroController(GameContext ctx, Entity hero) {
        this.ctx = ctx;
        this.hero = hero;
        this.spatial = Mappers.SPATIAL.get(hero);
        this.skeleton = Mappers.SKELETON.get(hero);

        // Registers this instance for the event classes handle checks; a subclass constructor
        // registers more after super returns.
        ctx.getEventManager().addHandler(this,
                HeroWallImpactInfo.class, AnkhActivatedInfo.class, AnkhUsedInfo.class,
                BurstBoostStateInfo.class, HeroResurrectedInfo.class, HeroHitPlatformInfo.class,
                HeroVisibilityInfo.class);
    }

    public void update(float delta) {
        wallImpactCutoff.update(delta);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        // The chain stops at the first matching type, so each event triggers one branch here; ankh
        // use and resurrection share the same effect.
        if (info instanceof AnkhUsedInfo || info instanceof HeroResurrectedInfo) {
            performAnkhActivationEffect();
        }
        else if (info instanceof BurstBoostStateInfo) {
            BurstBoostStateInfo i = (BurstBoostStateInfo) info;
            handleBurstBoostEvent(i);
        }
        else if (info instanceof HeroHitPlatformInfo) {
            onHeroHitPlatform((HeroHitPlatformInfo) info);
        }
        else if (info instanceof AnkhActivatedInfo) {
            ctx.getSounds().playSound("ankh_activated0");
        }
        else if (info instanceof HeroVisibilityInfo) {
            HeroVisibilityInfo i = (HeroVisibilityInfo) info;
            setVisibility(i.visible);
        }
        else if (info instanceof HeroWallImpactInfo) {
            onWallImpact();
        }
    }

    private void onWallImpact() {
        // A hit plays the sound and starts the timer for 1f. Later hits play nothing while it
        // runs, until update has advanced it past that span. So several impacts in quick
        // succession give one sound.
        if (!wallImpactCutoff.isRunning()) {
            ctx.getSounds().playSound("wall_impact0", 1f);
            wallImpactCutoff.start(1f);
        }
    }

    @Override
    public void dispose() {
        ctx.getEventManager().removeHandler(this);
    }

    /**
     * Subclasses override this to also hide their attached entities and must call it, so the field
     * and the hero's VISIBILITY component stay set.
     */
    protected void setVisibility(boolean visibility) {
        this.visibility = visibility;

        Mappers.VISIBILITY.get(hero).visible = visibility;
    }

    private void performAnkhActivationEffect() {
        Entity ankhEffect = ctx.createEntity();
        DrawableFactory.initParticles(ctx, ankhEffect, "ankh_activation");
        DrawableFactory.setOrder(ankhEffect, RenderOrder.TOP_EFFECTS);
        // Follows ctx.getHero() without inheriting rotation, so the particles track the hero's
        // position but stay upright.
        SimpleJointComponent joint = ctx.createComponent(SimpleJointComponent.class).init(ctx.getHero());
        joint.inheritRotation = false;
        ankhEffect.add(joint);
        ctx.getEngine().addEntity(ankhEffect);

        // The shock wave is placed once at the hero's current position and does not follow it
        // afterwards.
        Entity shockWave = VisualEffects.shockWave(ctx, spatial.x, spatial.y, 8f, -1);
        ctx.getEngine().addEntity(shockWave);

        ctx.getSounds().playSound("resurrection0");
        // The second sound plays at 0.3 volume, under the resurrection sound.
        ctx.getSounds().playSound("revival_explosion0", .3f);

        CameraShakeInfo.dispatchStrong(ctx);
    }

    private void handleBurstBoostEvent(BurstBoostStateInfo event) {
        // Only BEGIN does anything; other burst-boost states are ignored here.
        if (event.state == BurstBoostStateInfo.State.BEGIN) {
            PooledEngine engine = ctx.getEngine();

            Entity entity = engine.createEntity();
            DrawableFactory.initParticles(ctx, entity, "speed_lines0");
            DrawableFactory.setOrder(entity, RenderOrder.TOP_EFFECTS);
            DrawableFactory.destroyParticlesOnCompletion(entity);
            // The speed lines sit 16 units above the hero's position and don't rotate with it;
            // destroyParticlesOnCompletion above removes them when the particles finish.
            entity.add(engine.createComponent(SimpleJointComponent.class).init(hero).inheritRotation(false).deltaPosition(0f, 16f));
            entity.add(engine.createComponent(BoundDeletionComponent.class).init(hero));
            engine.addEntity(entity);

            // Runs after the effect entity is already in the engine.
            Commands.burstActions(ctx, hero);
        }
    }

    private void onHeroHitPlatform(HeroHitPlatformInfo info) {
        PlatformType platformType = Mappers.PLATFORM_TYPE.get(info.platform).platformType;
        // The six stone sizes share a random stone-breaking sound and the two wooden sizes a
        // random wooden one, both at 0.75 volume; any other platform type plays nothing.
        switch (platformType) {
            case XSMALL:
            case LSMALL:
            case SMALL:
            case MEDIUM:
            case LARGE:
            case XLARGE:
                ctx.getSounds().playSound(Sounds.STONE_BREAKS.random(), 0.75f);
                break;
            case WOODEN_SMALL:
            case WOODEN_MEDIUM:
                ctx.getSounds().playSound(Sounds.WOODEN_BREAKS.random(), 0.75f);
                break;
            default:
                break;
        }
    }
}
