/*
 * Places pickable special items (batteries, piggy banks, score stars) into each newly generated
 * platform area and removes coins or notes that would overlap them. A caller invokes
 * platformsAndCoinsGenerated once per area: coins near the items remembered from the last area are
 * cleared first, then each producer may take a special point from the area meta, and finally coins
 * near the just-placed items are cleared. Items placed this way are kept, pooled, until the next
 * area is processed. The battery producer can also replace a single coin through
 * tryGenerateCoinAlternative, sharing its spacing and counters with area placement.
 */
package com.soldatix.magnetter.gamescreen.common.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.entities.PickableItems;

public class SpecialItemGenerator implements QueryCallback, CoinGenerator.CoinAlternativeGenerator {

    /**
     * Producers run in insertion order (battery, piggy bank, score star), and each removes the
     * point it uses, so later producers choose only from the points left over.
     */
    private final Array<SpecialItemProducer> producers = new Array<>();
    private final GameContext ctx;

    /**
     * Held separately from the list because coin replacement is delegated to it directly.
     */
    private BatteryProducer batteryProducer;

    /**
     * Items placed in the latest area, with the radius to clear around each; the same list is used
     * twice per area, first for the old items and then, after new ones are added, for the new
     * ones.
     */
    private final Array<ItemInfo> itemsFromPrevArea = new Array<>();
    private final Pool<ItemInfo> itemInfoPool = new Pool<ItemInfo>() {
        @Override
        protected ItemInfo newObject() {
            return new ItemInfo();
        }
    };

    public SpecialItemGenerator(GameContext ctx) {
        this.ctx = ctx;

        batteryProducer = new BatteryProducer();
        producers.add(batteryProducer);

        producers.add(new PiggyBankProducer());
        producers.add(new ScoreStarProducer());
    }

    public void update(float deltaTime) {
        for (int i = 0; i < producers.size; i++) {
            SpecialItemProducer producer = producers.get(i);
            producer.update(deltaTime);
        }
    }

    public void platformsAndCoinsGenerated(PlatformAreaMeta meta) {
        // Clear coins around items from the previous area and forget those items.
        if (itemsFromPrevArea.size > 0) {
            // Passing true also releases these records, so the list holds only items the producers
            // add next.
            clearAreaNearItems(true);
        }

        // Let producers place new items on special points.
        for (int i = 0; i < producers.size; i++) {
            SpecialItemProducer producer = producers.get(i);
            producer.onLevelPartGenerated(ctx, meta);
        }

        // Flush all special points.
        meta.resetSpecialPoints();

        // Clear coins that may overlap the newly placed items.
        if (itemsFromPrevArea.size > 0) {
            // Runs against the items added just now, without releasing them; they stay listed so
            // that coins of the following area near them are cleared too.
            clearAreaNearItems(false);
        }
    }

    /**
     * For each listed item, queries the physics world for fixtures in a square of side 2 ×
     * clearRadius around the item's spatial position; reportFixture removes any coin or note
     * found.
     */
    private void clearAreaNearItems(boolean clearItems) {
        for (int i = 0; i < itemsFromPrevArea.size; i++) {
            ItemInfo itemInfo = itemsFromPrevArea.get(i);
            SpatialComponent sp = Mappers.SPATIAL.get(itemInfo.entity);
            float clearRadius = itemInfo.clearRadius;
            // Example: a battery at (3, 10) with radius 0.25 queries the box from (2.75, 9.75) to
            // (3.25, 10.25).
            ctx.getWorld().QueryAABB(this, sp.x - clearRadius, sp.y - clearRadius, sp.x + clearRadius, sp.y + clearRadius);
        }

        if (clearItems) {
            clearPrevItems();
        }
    }

    /**
     * Adds the entity to the engine and records it, with its clear radius, for coin clearing.
     */
    private void addItem(Entity battery, float clearRadius) {
        ctx.getEngine().addEntity(battery);
        itemsFromPrevArea.add(itemInfoPool.obtain().set(battery, clearRadius));
    }

    //region CoinGenerator.CoinAlternativeGenerator implementation
    @Override
    public boolean tryGenerateCoinAlternative(float x, float y) {
        // Returns true only when a battery was created at (x, y) in place of the coin.
        return batteryProducer.tryGenerateBatteryInsteadOfCoin(ctx, x, y);
    }
    //endregion

    //region QueryCallback implementation
    @Override
    public boolean reportFixture(Fixture fixture) {
        // Assumes every reported body carries an Entity as user data.
        Entity entity = (Entity) fixture.getBody().getUserData();

        if (EntityUtils.isCoinOrNote(entity)) {
            ctx.getEngine().removeEntity(entity);
        }

        // Returning true keeps the query going so all overlapping fixtures are visited.
        return true;
    }
    //endregion

    private void clearPrevItems() {
        // Returns the records to the pool, which calls ItemInfo.reset on each, before the list is
        // emptied.
        itemInfoPool.freeAll(itemsFromPrevArea);
        itemsFromPrevArea.clear();
    }

    /**
     * Releases any remembered items so no coins are cleared around them on the next area.
     */
    public void reset() {
        if (itemsFromPrevArea.size > 0) {
            clearPrevItems();
        }
    }

    /**
     * Pooled record pairing a placed item with the radius around it that must be free of coins.
     */
    private static class ItemInfo implements Pool.Poolable {
        public float clearRadius;
        public Entity entity;

        public ItemInfo set(Entity entity, float clearRadius) {
            this.entity = entity;
            this.clearRadius = clearRadius;
            return this;
        }

        @Override
        public void reset() {
            entity = null;
        }
    }

    //region --- SpecialItemProducer interface ---
    private interface SpecialItemProducer {
        void update(float distance);
        void onLevelPartGenerated(GameContext ctx, PlatformAreaMeta meta);
        void reset();
    }
    //endregion

    //region --- BatteryProducer ---
    private class BatteryProducer implements SpecialItemProducer {
        /**
         * Minimum distance between a new battery and the last one, from either source.
         */
        private static final float MIN_DISTANCE = 4f;
        private static final float CLEAR_RADIUS = 0.25f;

        /**
         * Counts coin slots that did not get a battery since the last one; compared with
         * batteryInCoinsMinOffset.
         */
        private int coinsGeneratedWithoutBattery = 0;
        private int levelsGeneratedWithoutBattery = 0;

        private final Vector2 prevBatteryPos = new Vector2();
        private final Array<Vector2> tmp = new Array<>();

        @Override
        public void update(float distance) {

        }

        @Override
        public void onLevelPartGenerated(GameContext ctx, PlatformAreaMeta meta) {
            ProgressBonuses pb = ctx.getDataProvider().getProgressBonuses();

            // A roll happens only once enough areas have passed; for example with
            // batteryInLevelMinOffset 3, after a battery the next three areas raise the counter
            // 0→1→2→3 and only the fourth can roll.
            if (pb.batteryInLevelMinOffset <= levelsGeneratedWithoutBattery
                    && MathUtils.randomBoolean(pb.batteryInLevelChance)
                    && meta.specialPoints.size > 0) {
                // Collect valid generation points.
                for (int i = 0; i < meta.specialPoints.size; i++) {
                    Vector2 potentialPos = meta.specialPoints.get(i);
                    // Points within MIN_DISTANCE of the last battery are skipped; before any
                    // battery that position is the origin.
                    if (isPrevBatteryTooClose(potentialPos.x, potentialPos.y)) continue;
                    tmp.add(potentialPos);
                }

                if (tmp.size > 0) {
                    // One of the remaining candidates is chosen at random; tmp is emptied
                    // afterwards so the next area starts from nothing, and if nothing qualified
                    // the area counts as one without a battery.
                    Vector2 pos = tmp.random();
                    addItem(PickableItems.createBattery(pos.x, pos.y, ctx), CLEAR_RADIUS);
                    // Removing the point stops the later producers from placing on the same spot.
                    meta.removeSpecialPoint(pos);
                    batteryGenerated(pos.x, pos.y);
                    levelsGeneratedWithoutBattery = 0;
                    tmp.clear();

                } else {
                    levelsGeneratedWithoutBattery++;
                }

            } else {
                levelsGeneratedWithoutBattery++;
            }
        }

        /**
         * Same gate as area placement, but counted in coins: the chance is rolled only after
         * batteryInCoinsMinOffset misses, and the spot must be far enough from the last battery;
         * this battery is not recorded for coin clearing.
         */
        public boolean tryGenerateBatteryInsteadOfCoin(GameContext ctx, float x, float y) {
            boolean generated = false;

            ProgressBonuses pb = ctx.getDataProvider().getProgressBonuses();

            if (pb.batteryInCoinsMinOffset <= coinsGeneratedWithoutBattery
                    && MathUtils.randomBoolean(pb.batteryInCoinsChance)
                    && !isPrevBatteryTooClose(x, y)) {
                ctx.getEngine().addEntity(PickableItems.createBattery(x, y, ctx));
                batteryGenerated(x, y);
                generated = true;
                coinsGeneratedWithoutBattery = 0;

            } else {
                coinsGeneratedWithoutBattery++;
            }

            return generated;
        }

        private boolean isPrevBatteryTooClose(float x, float y) {
            // Example: last battery at (4, 10), candidate (6, 11) gives distance √5 ≈ 2.24 < 4, so
            // it is rejected.
            return prevBatteryPos.dst(x, y) < MIN_DISTANCE;
        }

        private void batteryGenerated(float x, float y) {
            prevBatteryPos.set(x, y);
        }

        @Override
        public void reset() {
            // Counters start at their minimum offsets, so the first area and first coin are
            // eligible at once.
            this.coinsGeneratedWithoutBattery = ctx.getDataProvider().getProgressBonuses().batteryInCoinsMinOffset;
            this.levelsGeneratedWithoutBattery = ctx.getDataProvider().getProgressBonuses().batteryInLevelMinOffset;
            this.prevBatteryPos.setZero();
        }
    }
    //endregion

    //region --- PiggyBankProducer ---
    private class PiggyBankProducer implements SpecialItemProducer {
        private static final float CLEAR_RADIUS = 0.4f;

        private int levelsGeneratedWithoutBank = 0;

        @Override
        public void update(float deltaTime) {
        }

        @Override
        public void onLevelPartGenerated(GameContext ctx, PlatformAreaMeta meta) {
            ProgressBonuses pb = ctx.getDataProvider().getProgressBonuses();

            // With no piggy bank in progress bonuses, nothing is placed and the counter is left
            // unchanged.
            if (!pb.hasPiggyBank) return;

            if (pb.piggyBankInLevelMinOffset <= levelsGeneratedWithoutBank
                    && MathUtils.randomBoolean(pb.piggyBankChance)
                    && meta.specialPoints.size > 0) {
                // Any special point will do; there is no distance check here.
                Vector2 pos = meta.specialPoints.random();
                addItem(PickableItems.createPiggyBank(pos.x, pos.y, ctx), CLEAR_RADIUS);
                meta.removeSpecialPoint(pos);
                levelsGeneratedWithoutBank = 0;

            } else {
                levelsGeneratedWithoutBank++;
            }
        }

        @Override
        public void reset() {
            this.levelsGeneratedWithoutBank = ctx.getDataProvider().getProgressBonuses().piggyBankInLevelMinOffset;
        }
    }
    //endregion

    //region --- ScoreStarProducer ---
    private class ScoreStarProducer implements SpecialItemProducer {
        /**
         * After a star, at least MIN_LEVEL_OFFSET areas pass without one, then each area has a 15%
         * chance given a free point.
         */
        private static final float CHANCE = 0.15f;
        private static final float CLEAR_RADIUS = 0.4f;
        private static final int MIN_LEVEL_OFFSET = 5;

        private int levelsGeneratedWithoutStar = 0;

        @Override
        public void update(float deltaTime) {
        }

        @Override
        public void onLevelPartGenerated(GameContext ctx, PlatformAreaMeta meta) {
            ProgressBonuses pb = ctx.getDataProvider().getProgressBonuses();

            if (!pb.hasScoreStar) return;

            if (MIN_LEVEL_OFFSET <= levelsGeneratedWithoutStar && MathUtils.randomBoolean(CHANCE)
                    && meta.specialPoints.size > 0) {
                Vector2 pos = meta.specialPoints.random();
                addItem(PickableItems.createScoreStar(pos.x, pos.y, ctx), CLEAR_RADIUS);
                meta.removeSpecialPoint(pos);
                levelsGeneratedWithoutStar = 0;

            } else {
                levelsGeneratedWithoutStar++;
            }
        }

        @Override
        public void reset() {
            // Starting at the offset makes the very first area eligible.
            this.levelsGeneratedWithoutStar = MIN_LEVEL_OFFSET;
        }
    }
    //endregion
}
