/*
 * Resolves a hero touching a platform fixture. A danger-corner fixture only reports that a
 * danger-skirt contact started. Any other fixture puts the platform into the supplied queue and
 * then branches on the hero's destroyer mode. In destroyer mode the contact always yields the
 * reward, hit, destroyed-item and face-impact events. Otherwise isHeroHitPlatform decides whether
 * the hero struck from below the platform, which leads to spending an ankh or trying to kill the
 * hero.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.GeomUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.DestroyerModeComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.events.DangerSkirtRawInfo;
import com.soldatix.magnetter.gamescreen.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.HeroHitPlatformInfo;
import com.soldatix.magnetter.gamescreen.events.PlatformBrakeRewardInfo;

import java.util.Set;

public class HeroPlatformResolver extends BaseContactResolver {

    /**
     * Scratch vector that each isHeroHitPlatform call overwrites, so no new vector is created per
     * contact.
     */
    private final Vector2 pos = new Vector2();

    @Override
    protected void resolve(Entity hero, Entity platform, Vector2 position, Fixture heroFixture, Fixture platformFixture,
                           GameContext ctx, Set<Entity> queue) {
        DestroyerModeComponent destroyerModeComponent = Mappers.DESTROYER_MODE.get(hero);
        boolean immortal = destroyerModeComponent.isDestroyerMode();

        // Corner fixtures stop here: the platform is not queued, and neither destroyer mode nor
        // the hero's side is checked beyond passing the flag on.
        if (Box2dUtil.isPlatformDangerCorner(platformFixture)) {
            DangerSkirtRawInfo.dangerSkirtStarted(immortal);
        } else {
            queue.add(platform);

            if (immortal) {
                // Destroy the brick and receive some reward.
                PlatformBrakeRewardInfo.dispatch(position, ctx);
                HeroHitPlatformInfo.fireEvent(hero, platform, position, ctx);
                HeroDestroyedItemInfo.dispatch(ctx, true);
                HeroFaceImpactInfo.dispatch(ctx);

            } else {
                if (isHeroHitPlatform(hero, platform)) {
                    HeroFaceImpactInfo.dispatch(ctx);
                    if (EntityUtils.consumeAnkhIfExists(hero, ctx)) {
                        DangerSkirtRawInfo.ankhUsed();
                    } else {
                        if (GameUtil.tryKillHero(hero, ctx)) {
                            DangerSkirtRawInfo.heroDead();
                        }
                    }
                    // Fired after the outcome has been reported, whether an ankh was spent or a
                    // kill was attempted.
                    HeroHitPlatformInfo.fireEvent(hero, platform, position, ctx);
                }
            }
        }
    }

    /**
     * Compares the hero with the platform in the platform's own frame. The rotation is converted
     * from radians to degrees and negated, then the hero position goes through calcRotatedPos with
     * the platform centre. A rotated y of 4 against a platform y of 5 counts as a hit, and equal
     * values do not.
     */
    private boolean isHeroHitPlatform(Entity hero, Entity platform) {
        SpatialComponent heroSpat = Mappers.SPATIAL.get(hero);
        SpatialComponent platSpat = Mappers.SPATIAL.get(platform);

        float angle = platSpat.rotation * MathUtils.radiansToDegrees;
        pos.set(GeomUtil.calcRotatedPos(heroSpat.x, heroSpat.y,
                platSpat.x, platSpat.y,
                -angle));

        return pos.y < platSpat.y;
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }
}
