/*
 * Static helpers for Box2D bodies and game entities. They rewrite collision masks on a body's
 * fixtures, read chest and barrel state through component mappers, and give an item a push
 * relative to the hero plus a random spin.
 */
package com.soldatix.magnetter.gamescreen.common.box2d;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.common.ChestState;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;

public class Box2dUtil {

    private static final short ZERO = (short) 0x00;

    /**
     * Only fixtures whose category exactly equals toCategory are changed. A fixture that carries
     * that bit together with other bits is left alone.
     */
    public static void setMask(Body body, short mask, short toCategory) {
        Array<Fixture> fixtureList = body.getFixtureList();
        for (int i = 0; i < fixtureList.size; i++) {
            Fixture fixture = fixtureList.get(i);
            Filter filterData = fixture.getFilterData();
            if (filterData.categoryBits == toCategory) {
                filterData.maskBits = mask;
                // The filter must be written back with setFilterData for the new mask to take
                // effect on the fixture.
                fixture.setFilterData(filterData);
            }
        }
    }

    public static void setMask(Body body, short mask) {
        Array<Fixture> fixtureList = body.getFixtureList();
        for (int i = 0; i < fixtureList.size; i++) {
            Fixture fixture = fixtureList.get(i);
            Filter filterData = fixture.getFilterData();
            filterData.maskBits = mask;
            fixture.setFilterData(filterData);
        }
    }

    /**
     * A zero mask shares no bit with any category, so the body's fixtures stop colliding with
     * everything.
     */
    public static void setEmptyMask(Body body) {
        setMask(body, ZERO);
    }

    public static boolean isPlatformDangerCorner(Fixture fixture){
        return fixture.getFilterData().categoryBits == Categories.PLATFORM_DANGER_CORNER;
    }

    public static boolean isChestBroken(Entity chest) {
        return Mappers.CHEST.get(chest).chestState == ChestState.BROKEN;
    }

    public static boolean isDynamiteBarrelExploded(Entity barrel) {
        return Mappers.DYNAMITE_BARREL.get(barrel).isExploded;
    }

    public static void bounce(Entity hero, Body itemBody, float scl) {
        Body heroBody = Mappers.PHYSICS.get(hero).body;
        // The push factor is a third of the hero's vertical velocity times scl. With vy of -6 and
        // scl of 1.5 the factor is -3, and the negative sign turns the hero-to-item direction
        // around.
        float velocityRate = heroBody.getLinearVelocity().y / 3;
        Vector2 itemPos = itemBody.getPosition();
        Vector2 heroPos = heroBody.getPosition();
        // getPosition returns a vector owned by the body, and it is reused here as scratch. If
        // both positions coincide, the normalised vector is zero, and so is the new velocity.
        itemPos.sub(heroPos).nor().scl(scl * velocityRate);
        itemBody.setLinearVelocity(itemPos);
        rotate(itemBody);
    }

    public static void rotate(Body itemBody) {
        rotate(itemBody, 1f);
    }

    public static void rotate(Body itemBody, float mul) {
        float angularVelocity = itemBody.getAngularVelocity();
        // Adds between mul and 2.5 times mul, with a random sign, to the current spin. With mul of
        // 1, this changes the angular velocity by 1 to 2.5 in either direction.
        float addition = mul * (1 + MathUtils.random(1.5f));
        if (MathUtils.randomBoolean()) addition *= -1;
        itemBody.setAngularVelocity(angularVelocity + addition);
    }
}
