/*
 * Builds the full set of Ashley systems for one game session and registers each one with the
 * engine, all inside the constructor. The systems that other code calls directly are kept in
 * public final fields, such as the platform manager that explosions use. The rest are created and
 * handed to the engine with no reference kept. The session's tutorial flag is read once at the
 * start. It picks the level generator and decides whether the wall-marks controller or the
 * tutorial HUD controller is added. Every object added here, each controller included, is an
 * EntitySystem, because addSystem accepts only that type.
 */
package com.soldatix.magnetter.gamescreen.common;

import com.badlogic.ashley.core.Engine;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.WorldWrapper;
import com.soldatix.magnetter.gamescreen.controllers.BatteryController;
import com.soldatix.magnetter.gamescreen.controllers.BladeTrapController;
import com.soldatix.magnetter.gamescreen.controllers.ChestController;
import com.soldatix.magnetter.gamescreen.controllers.CircularBladeController;
import com.soldatix.magnetter.gamescreen.controllers.CloudHintController;
import com.soldatix.magnetter.gamescreen.controllers.CoinController;
import com.soldatix.magnetter.gamescreen.controllers.DangerSkirtController;
import com.soldatix.magnetter.gamescreen.controllers.DynamiteBarrelController;
import com.soldatix.magnetter.gamescreen.controllers.JugglingEggController;
import com.soldatix.magnetter.gamescreen.controllers.MoneyBagController;
import com.soldatix.magnetter.gamescreen.controllers.NoteController;
import com.soldatix.magnetter.gamescreen.controllers.PiggyBankController;
import com.soldatix.magnetter.gamescreen.controllers.RewardController;
import com.soldatix.magnetter.gamescreen.controllers.ScoreStarController;
import com.soldatix.magnetter.gamescreen.controllers.SecretBoxController;
import com.soldatix.magnetter.gamescreen.controllers.SlidingTrackController;
import com.soldatix.magnetter.gamescreen.controllers.SlidingTrackJointController;
import com.soldatix.magnetter.gamescreen.controllers.StaticCannonController;
import com.soldatix.magnetter.gamescreen.controllers.TutorBeaconController;
import com.soldatix.magnetter.gamescreen.controllers.TutorialHudController;
import com.soldatix.magnetter.gamescreen.controllers.WallMarksController;
import com.soldatix.magnetter.gamescreen.controllers.heroes.HeroControllerHolder;
import com.soldatix.magnetter.gamescreen.systems.BodyPositionControlSystem;
import com.soldatix.magnetter.gamescreen.systems.BonusSystem;
import com.soldatix.magnetter.gamescreen.systems.BoundDeletionSystem;
import com.soldatix.magnetter.gamescreen.systems.Box2dContactResolverSystem;
import com.soldatix.magnetter.gamescreen.systems.Box2dMotionSystem;
import com.soldatix.magnetter.gamescreen.systems.Box2dRenderSystem;
import com.soldatix.magnetter.gamescreen.systems.Box2dWorldStepSystem;
import com.soldatix.magnetter.gamescreen.systems.CamDistanceRemovalSystem;
import com.soldatix.magnetter.gamescreen.systems.CameraFollowHeroSystem;
import com.soldatix.magnetter.gamescreen.systems.CameraShakeSystem;
import com.soldatix.magnetter.gamescreen.systems.EntityLifecycleScheduler;
import com.soldatix.magnetter.gamescreen.systems.EntityTimersSystem;
import com.soldatix.magnetter.gamescreen.systems.HeroControlSystem;
import com.soldatix.magnetter.gamescreen.systems.HeroTiltSystem;
import com.soldatix.magnetter.gamescreen.systems.LayerCameraUpdateSystem;
import com.soldatix.magnetter.gamescreen.systems.MusicControlSystem;
import com.soldatix.magnetter.gamescreen.systems.PlatformGenerationSystem;
import com.soldatix.magnetter.gamescreen.systems.PlatformManagementSystem;
import com.soldatix.magnetter.gamescreen.systems.ScoreSystem;
import com.soldatix.magnetter.gamescreen.systems.SkelAnimSoundSystem;
import com.soldatix.magnetter.gamescreen.systems.entityactions.EntityActionsSystem;
import com.soldatix.magnetter.gamescreen.systems.nonentity.DestroyerSystem;
import com.soldatix.magnetter.gamescreen.systems.render.DrawableRenderSystem;
import com.soldatix.magnetter.gamescreen.systems.skeletonanimation.SkeletonAnimatorSystem;
import com.soldatix.magnetter.gamescreen.systems.spatialjoint.SpatialJointSystem;
import com.soldatix.magnetter.gamescreen.systems.tutorial.TutLevelGenerationSystem;

/**
 * Holds references to a few of the engine's systems. The constructor does all the registration
 * work, and no other member changes engine state.
 */
public class Systems {
    /**
     * Each of these eight fields is assigned just before its system is added, so the field and the
     * engine hold the same instance.
     */
    public final PlatformManagementSystem platformManagementSystem;
    public final EntityTimersSystem entityTimersSystem;
    public final Box2dContactResolverSystem box2dContactResolverSystem;
    public final ObjectsVelocityController velocityController;
    public final CameraShakeSystem camShakeSystem;
    public final HeroControlSystem heroControlSystem;
    public final ScoreSystem scoreSystem;
    public final EntityActionsSystem entityActionsSystem;

    /**
     * ctx must already provide session data, because isTutorial is read first. world is passed
     * only to Box2dWorldStepSystem and Box2dContactResolverSystem.
     */
    public Systems(GameContext ctx, Engine engine, WorldWrapper world) {
        // The flag is read once. Every tutorial-dependent choice below uses this value, so a later
        // change in session data does not alter which systems are registered.
        boolean isTutorial = ctx.getSessionData().isTutorial();

        /* Initial Systems */

        platformManagementSystem = new PlatformManagementSystem(ctx);
        // Ashley runs systems in priority order, so the order of these addSystem calls is the
        // registration order and not necessarily the order in which they update each frame.
        engine.addSystem(platformManagementSystem);
        entityTimersSystem = new EntityTimersSystem();

        engine.addSystem(entityTimersSystem);
        engine.addSystem(new LayerCameraUpdateSystem(ctx));
        engine.addSystem(new SkeletonAnimatorSystem(ctx));
        engine.addSystem(new DrawableRenderSystem(ctx));
        engine.addSystem(new SpatialJointSystem(ctx));
        engine.addSystem(new BoundDeletionSystem());
        engine.addSystem(new EntityLifecycleScheduler(ctx));

        engine.addSystem(new Box2dRenderSystem(ctx, false));
        engine.addSystem(new Box2dWorldStepSystem(world));

        // Kept in a field like the other public handles so code outside the engine can reach it
        // through the shared context, as ExplosionUtil does with platformManagementSystem via
        // ctx.getSystems().
        box2dContactResolverSystem = new Box2dContactResolverSystem(world, ctx);

        engine.addSystem(box2dContactResolverSystem);
        engine.addSystem(new Box2dMotionSystem());
        engine.addSystem(new BodyPositionControlSystem());

        // ObjectsVelocityController comes from this package but is registered exactly like the
        // systems, so it is an EntitySystem too.
        velocityController = new ObjectsVelocityController(ctx);
        engine.addSystem(velocityController);

        engine.addSystem(new HeroTiltSystem(ctx));
        engine.addSystem(new DestroyerSystem(ctx));
        engine.addSystem(new CameraFollowHeroSystem(ctx));

        camShakeSystem = new CameraShakeSystem(ctx);
        engine.addSystem(camShakeSystem);
        engine.addSystem(new BonusSystem(ctx));
        engine.addSystem(new MusicControlSystem(ctx));

        heroControlSystem = new HeroControlSystem(ctx);
        engine.addSystem(heroControlSystem);

        scoreSystem = new ScoreSystem(ctx);
        engine.addSystem(scoreSystem);

        engine.addSystem(new CamDistanceRemovalSystem(ctx, 2f));
        engine.addSystem(new SkelAnimSoundSystem(ctx));

        entityActionsSystem = new EntityActionsSystem(ctx);
        engine.addSystem(entityActionsSystem);

        // Exactly one level generator is registered: TutLevelGenerationSystem in a tutorial
        // session and PlatformGenerationSystem otherwise.
        engine.addSystem(isTutorial ? new TutLevelGenerationSystem(ctx) : new PlatformGenerationSystem(ctx));

        /* Extra Systems */
        {
            // Controllers are added after all the core systems and none is kept in a field, so
            // they can only be reached through the engine.
            engine.addSystem(new RewardController(ctx));
            engine.addSystem(new HeroControllerHolder(ctx));
            engine.addSystem(new ChestController(ctx));
            engine.addSystem(new JugglingEggController(ctx));
            engine.addSystem(new MoneyBagController(ctx));
            engine.addSystem(new CoinController(ctx));
            engine.addSystem(new TutorBeaconController(ctx));
            engine.addSystem(new ScoreStarController(ctx));
            engine.addSystem(new NoteController(ctx));
            engine.addSystem(new BatteryController(ctx));
            engine.addSystem(new PiggyBankController(ctx));
            engine.addSystem(new DangerSkirtController(ctx));
            engine.addSystem(new DynamiteBarrelController(ctx));
            engine.addSystem(new BladeTrapController(ctx));
            engine.addSystem(new StaticCannonController(ctx));
            engine.addSystem(new SlidingTrackController(ctx));
            engine.addSystem(new SlidingTrackJointController(ctx));
            engine.addSystem(new CloudHintController(ctx));
            engine.addSystem(new SecretBoxController(ctx));
            engine.addSystem(new CircularBladeController(ctx));

            // The two checks below are complementary. A normal session gets WallMarksController, a
            // tutorial session gets TutorialHudController, and no session gets both.
            if (!isTutorial) {
                engine.addSystem(new WallMarksController(ctx));
            }
            if (isTutorial) {
                engine.addSystem(new TutorialHudController(ctx));
            }
        }
    }

}
