/*
 * Places lines of pickable items between successive levels of free space in generated platform
 * areas, and makes notes instead of coins while a musify spell is active. For each pair of
 * consecutive non-empty levels it picks a cog-free anchor point on each and fills the path between
 * them with evenly spaced items. The anchor, the last item position and the previous level live in
 * fields, so a line carries across platformsGenerated calls until an empty level, a blocking cog,
 * a failed pick or a random break ends it.
 */
package com.soldatix.magnetter.gamescreen.common.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.CogMeta;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.Interval;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.gamescreen.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.gamescreen.entities.PickableItems;
import com.soldatix.magnetter.gamescreen.events.spells.MusifySpellInfo;

public class CoinGenerator implements EventHandler {
    private static final float BASE_INTERVAL = 1f;
    private static final float UPGRADED_INTERVAL = 0.8f;
    private static final float MAX_MID_RANGE = 2f;
    private static final float SAFETY_COG_RANGE = 1f;
    private static final float MIN_OFFSET = 0.5f;
    private static final float RANDOM_OFFSET = 0.3f;
    private static final float COIN_GENERATION_ROTATION = 11;

    private GameContext ctx;

    private CoinAlternativeGenerator alternativeGenerator;

    private boolean prevIntervalExists;

    private PlatformEmptyIntervals prevIntervals;
    private Vector2 prevInterval = new Vector2();

    private boolean prevCoinExists;
    /**
     * Each new item is placed one spacing from this point, which keeps the spacing even across
     * segments and levels.
     */
    private Vector2 prevCoinPos = new Vector2();

    private Vector2 tmp = new Vector2();

    /**
     * Musify spell phases switch this value; line breaks leave it alone, and only the public reset
     * restores COIN.
     */
    private ProduceType produceType = ProduceType.COIN;

    private final Array<CogMeta> tmpCogs = new Array<CogMeta>();
    private final Array<Interval> tmpIntervals = new Array<Interval>();

    public CoinGenerator(GameContext ctx) {
        this.ctx = ctx;

        ctx.getEventManager().addHandler(this, MusifySpellInfo.class);
    }

    public void setAlternativeGenerator(CoinAlternativeGenerator alternativeGenerator) {
        this.alternativeGenerator = alternativeGenerator;
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof MusifySpellInfo) handleMusifySpell((MusifySpellInfo) info);
    }

    private void handleMusifySpell(MusifySpellInfo info) {
        switch (info.phase) {
            case BEGIN:
                produceType = ProduceType.NOTE;
                break;
            case END:
                produceType = ProduceType.COIN;
                break;
        }
    }

    public void platformsGenerated(PlatformAreaMeta meta) {
        for (int i = 0; i < meta.intervalLevels.size; i++) {
            PlatformEmptyIntervals intervals = meta.intervalLevels.get(i);

            // An empty level ends the line normally, adding a trailing item if any item was
            // placed.
            if (intervals.isEmpty()) {
                endLineAndReset(false);
                continue;
            }

            // After a reset there is nothing to connect yet, so this level is only remembered as
            // the start.
            if (prevIntervals == null) {
                prevIntervals = intervals;
                continue;
            }

            // Order matters: a blocking cog or a failed pick forces an end with no trailing item,
            // while the 20% random break may add one.
            if (hasNoWayToContinueLine(intervals, meta)) {
                endLineAndReset(true);
            } else if (isTimeToInterruptLine()) {
                endLineAndReset(false);
            } else if (generateCoins(intervals, meta)) {
                prevIntervals.reset();
            } else {
                endLineAndReset(true);
            }

            prevIntervals = intervals;
        }
    }

    private boolean hasNoWayToContinueLine(PlatformEmptyIntervals intervals, PlatformAreaMeta nextMeta) {
        // Only an existing line can be blocked; this tests whether a vertical run at the anchor's
        // x between the two level heights comes near a cog.
        return prevIntervalExists && !canBeContinued(prevInterval.x, nextMeta, prevIntervals.y, intervals.y);
    }

    private void endLineAndReset(boolean forceEnd) {
        // The trailing item goes one spacing above the last item, tilted up to 11 degrees either
        // way.
        if (!forceEnd && prevCoinExists) {
            generateLastItem(getInterval());
        }

        resetInternal();
    }

    /**
     * @return true if we need to interrupt Coin Line generation process.
     */
    private boolean isTimeToInterruptLine() {
        return MathUtils.randomBoolean(0.2f);
    }

    private boolean generateCoins(PlatformEmptyIntervals intervals, PlatformAreaMeta meta) {
        // A new line picks its start interval without the steepness check, since there is no
        // earlier point to measure from.
        if (!prevIntervalExists) {
            Interval start = getSuitableInterval(prevIntervals.emptyIntervals, meta, prevIntervals.y, intervals.y, false);
            if (start == null) return false;

            prevInterval.set(getPoint(start), prevIntervals.y);
        }
        Interval end = getSuitableInterval(intervals.emptyIntervals, meta, prevInterval.y, intervals.y, true);
        if (end == null) return false;

        float x = getPoint(end);

        generateCoinLines(prevInterval.x, prevInterval.y, x, intervals.y, getInterval());
        prevInterval.set(x, intervals.y);
        prevIntervalExists = true;

        return true;
    }

    private float getInterval() {
        // Item spacing in world units: 0.8 with the coin-generation upgrade, otherwise 1.
        return ctx.getDataProvider().getProgressBonuses().hasCoinGenerationUpgrade ? UPGRADED_INTERVAL : BASE_INTERVAL;
    }

    /**
     * Keeps the intervals that stay at least 1 unit clear of every cog overlapping the y1 to y2
     * band and that also pass tooAcuteLine; libGDX Array.random returns null when none remain,
     * which callers treat as failure.
     */
    private Interval getSuitableInterval(Array<Interval> intervals, PlatformAreaMeta meta, float y1, float y2, boolean hasPrevPoint) {
        tmpCogs.clear();
        fillCogsInRange(meta.cogs, tmpCogs, y1, y2);

        tmpIntervals.clear();

        for (int i = 0; i < intervals.size; i++) {
            Interval interval = intervals.get(i);
            if (!intersectsCog(interval.start, interval.end, tmpCogs)) {
                if (!tooAcuteLine(interval, y1, y2, hasPrevPoint)) {
                    tmpIntervals.add(interval);
                }
            }
        }

        return tmpIntervals.random();
    }

    private final Vector2 acuteTmp = new Vector2();
    /**
     * Measures the line from the current anchor to the interval's midpoint, folded to 0 to 90
     * degrees from horizontal; above 80 anything passes, and flatter bands demand more rise and
     * length. Example: anchor (1,0) and midpoint (5,3) give an angle of about 36.9 and a length of
     * 5, below the 6 the 30 to 60 band needs, so the interval is rejected.
     */
    private boolean tooAcuteLine(Interval interval, float y1, float y2, boolean hasPrevPoint) {
        if (!hasPrevPoint) return false;

        acuteTmp.set(interval.mid(), y2).sub(prevInterval);
        float angle = acuteTmp.angle();

        if (angle > 90) angle = 180 - angle;
        if (angle > 80) return false;

        float len = acuteTmp.len();
        float height = y2 - y1;

        if (angle > 60) {
            if (height < 2 || len < 4) return true;
        } else if (angle > 30) {
            if (height < 3 || len < 6) return true;
        } else {
            if (height < 4 || len < 8) return true;
        }

        return false;
    }

    private boolean canBeContinued(float x, PlatformAreaMeta meta, float y1, float y2) {
        if (meta.cogs.size == 0) return true;

        tmpCogs.clear();
        fillCogsInRange(meta.cogs, tmpCogs, y1, y2);

        if (tmpCogs.size == 0) return true;

        return !intersectsCog(x, x, tmpCogs);
    }

    private boolean intersectsCog(float start, float end, Array<CogMeta> cogs) {
        for (int j = 0; j < cogs.size; j++) {
            CogMeta cog = cogs.get(j);
            // Overlap uses a 1-unit margin: for a cog spanning x 3 to 4, a range starting at 4.8
            // counts as hitting it, and one starting at 5.1 does not.
            if (!((start > cog.maxX + SAFETY_COG_RANGE) || (end < cog.minX - SAFETY_COG_RANGE))) {
                return true;
            }
        }
        return false;
    }

    private void fillCogsInRange(Array<CogMeta> source, Array<CogMeta> target, float y1, float y2) {
        for (int i = 0; i < source.size; i++) {
            CogMeta cogMeta = source.get(i);
            if (cogMeta.minY < y2 && cogMeta.maxY > y1) {
                target.add(cogMeta);
            }
        }
    }

    /**
     * Intervals up to 2 wide use their midpoint; wider ones take start + 0.5 + random(width - 1),
     * staying 0.5 from each end, so an interval from 2 to 5 gives x in [2.5, 4.5).
     */
    private float getPoint(Interval interval) {
        float intervalW = interval.end - interval.start;

        if (intervalW <= MAX_MID_RANGE) return interval.mid();

        float offset = MIN_OFFSET + MathUtils.random(intervalW - 1);

        return interval.start + offset;
    }

    private void generateCoinLines(float startX, float startY, float endX, float endY, float interval) {
        // The first segment's vector is 35% of the full displacement with a quarter of dx taken
        // from x, and the second's is 65% with that quarter added, so the two sum to the full
        // displacement; for dx 4 and dy 6 they are (0.4, 2.1) and (3.6, 3.9).
        float xDiff = (endX - startX) / 4;

        float x = startX;
        float y = startY;

        tmp.set(endX - startX, endY - startY);
        tmp.scl(0.35f);
        tmp.x -= xDiff;

        generateLine(x, y, x + tmp.x, y + tmp.y, interval);

        x += tmp.x;
        y += tmp.y;

        tmp.set(endX - startX, endY - startY);
        tmp.scl(0.65f);
        tmp.x += xDiff;

        generateLine(x, y, x + tmp.x, y + tmp.y, interval);

        x += tmp.x;
        y += tmp.y;

        generateLine(x, y, endX, endY, interval);
    }

    private void generateLastItem(float interval) {
        tmp.set(0, interval).rotate(MathUtils.random(-COIN_GENERATION_ROTATION, COIN_GENERATION_ROTATION));

        createItem(prevCoinPos.x + tmp.x, prevCoinPos.y + tmp.y, ctx);
    }

    /**
     * A fresh line gets one item a spacing before the start, tilted up to 11 degrees, then one at
     * the start; a continuing line steps one spacing from the last item toward the end. Stepping
     * goes on while a full spacing remains, so the end is rarely hit exactly: spacing 1 from (0,0)
     * to (0,3.5) on a fresh line gives items near y -1, 0, 1, 2 and 3.
     */
    private void generateLine(float startX, float startY, float endX, float endY, float interval) {
        float x, y;

        if (!prevCoinExists) {
            tmp.set(0, interval).rotate(MathUtils.random(-COIN_GENERATION_ROTATION, COIN_GENERATION_ROTATION));

            x = startX - tmp.x;
            y = startY - tmp.y;

            createItem(x, y, ctx);

            x = startX;
            y = startY;
        } else {
            tmp.set(endX - prevCoinPos.x, endY - prevCoinPos.y);
            // If the end is closer than one spacing to the last item, the segment is skipped and
            // prevCoinPos stays unchanged.
            if (tmp.len() < interval) return;

            tmp.setLength(interval);

            x = prevCoinPos.x + tmp.x;
            y = prevCoinPos.y + tmp.y;
        }

        createItem(x, y, ctx);
        prevCoinPos.set(x, y);
        prevCoinExists = true;

        while (Vector2.dst(endX, endY, x, y) >= interval) {
            tmp.set(endX - x, endY - y);
            tmp.setLength(interval);

            x += tmp.x;
            y += tmp.y;

            prevCoinPos.set(x, y);
            createItem(x, y, ctx);
        }
    }

    private void createItem(float x, float y, GameContext ctx) {
        switch (produceType) {
            case COIN:
                generateCoin(x, y, ctx);
                break;
            case NOTE:
                generateNote(x, y, ctx);
                break;
        }
    }

    private void generateNote(float x, float y, GameContext ctx) {
        boolean bonus = false;
        Entity item = PickableItems.createNote(x, y, bonus, ctx);
        ctx.getEngine().addEntity(item);
    }

    private void generateCoin(float x, float y, GameContext ctx) {
        // An alternative generator that reports success replaces the coin; otherwise a plain coin
        // entity is added.
        if (alternativeGenerator == null || !alternativeGenerator.tryGenerateCoinAlternative(x, y)) {
            Entity item = PickableItems.createCoin(x, y, ctx);
            ctx.getEngine().addEntity(item);
        }
    }

    public void reset() {
        produceType = ProduceType.COIN;
        resetInternal();
    }

    private void resetInternal() {
        if (prevIntervals != null) {
            prevIntervals.reset();
            prevIntervals = null;
        }
        prevIntervalExists = false;
        prevCoinExists = false;
    }

    private enum ProduceType {
        COIN,
        NOTE
    }

    public interface CoinAlternativeGenerator {
        boolean tryGenerateCoinAlternative(float x, float y);
    }
}
