/*
 * Casting sets off an instant explosion at the hero's position, with a radius chosen from the
 * spell's radius level. It also shakes the camera strongly and adds an explosion effect entity to
 * the engine. No timer or state is kept between casts, so update does nothing.
 */
package com.soldatix.magnetter.gamescreen.spells.impls;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.entities.hero.CommonEffects;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.spells.Spell;
import com.soldatix.magnetter.gamescreen.spells.SpellStats;
import com.soldatix.magnetter.gamescreen.spells.SpellType;

public class DemolitionSpell extends Spell {
    private float radius;

    public DemolitionSpell(GameContext ctx, int level) {
        super(ctx, level);
        resolveStats(level);
    }

    private void resolveStats(int level) {
        SpellStats.Stats statsStorage = SpellStats.getStats(getType(), level);
        setMaxCharge(statsStorage.energy);
        // Radius level 4 is reached only when the progress radius bonus raises the table value. A
        // bonus pushing it past 4 throws here, inside the constructor.
        switch (statsStorage.demolitionRadiusLevel) {
            case 1:
                radius = 2.5f;
                break;
            case 2:
                radius = 4f;
                break;
            case 3:
                radius = 6f;
                break;
            case 4:
                radius = 8f;
                break;
            default:
                throw new IllegalStateException("demolitionRadiusLevel exceed max: " + statsStorage.demolitionRadiusLevel);
        }
    }

    @Override
    public SpellType getType() {
        return SpellType.DEMOLITION;
    }

    @Override
    protected void castInternal() {
        Entity hero = ctx.getHero();
        SpatialComponent heroSpatial = Mappers.SPATIAL.get(hero);
        ctx.getUtils().explosionUtil.makeExplosion(heroSpatial.x, heroSpatial.y, radius);
        CameraShakeInfo.dispatchStrong(ctx);

        Entity effect = CommonEffects.explosion(ctx, hero, heroSpatial);
        ctx.getEngine().addEntity(effect);
    }

    /**
     * Empty because the whole spell takes effect within castInternal.
     */
    @Override
    public void update(float delta) {
    }
}
