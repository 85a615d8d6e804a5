/*
 * Turns the hero's upward travel into score while the game is in the PLAY state, scaling each step
 * by a score multiplier kept in the session data. The outer system listens for game state changes
 * on the game context's event manager and for progress bonus updates on the application's event
 * manager. State changes decide when scoring runs and when score, height and multiplier are reset.
 * The nested controller owns the timed multiplier bonus: each bonus raises a local factor by one
 * for eight seconds, and the session multiplier is the global base times that factor. Score
 * changes are copied into the session data and announced with ScoreChangedInfo.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.GameDataUtil;
import com.soldatix.magnetter.events.model.ProgressBonusesUpdatedInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.system.HeroDependantSystem;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.ScoreChangedInfo;
import com.soldatix.magnetter.gamescreen.events.ScoreMultiplierInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.soldatix.magnetter.gamescreen.session.SessionData;

public class ScoreSystem extends HeroDependantSystem implements EventHandler {

    private final GameContext ctx;
    private final ScoreMultiplierController multiplierController;

    private SpatialComponent position;
    /**
     * Hero y at the end of the last scored frame; each frame, score and height grow by the
     * difference from it.
     */
    private float prevY;
    private float score;
    /**
     * Mirrors whether the last state change was to PLAY, and gates all per-frame scoring.
     */
    private boolean active;

    public ScoreSystem(GameContext ctx) {
        super(SystemPriorities.SCORE);

        this.ctx = ctx;
        this.multiplierController = new ScoreMultiplierController(ctx);

        ctx.getEventManager().addHandler(this, GameStateChangedInfo.class);
    }

    private void initScoreMultiplier() {
        // The base comes from saved game data, so it is read again when a hero is added, on INTRO,
        // and on bonus updates outside PLAY.
        float globalMul = GameDataUtil.getScoreMultiplier(App.inst().getDataProvider()); 
        multiplierController.init(globalMul);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        App.inst().getEventManager().addHandler(this, ProgressBonusesUpdatedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        App.inst().getEventManager().removeHandler(this);
    }

    @Override
    public void updateInternal(float delta) {
        if (active) {
            multiplierController.update(delta);

            // Example: prevY 10, y 12.5 and multiplier 2 add 5 to score and 2.5 to height; height
            // takes the raw distance without the multiplier, and a downward move gives a negative
            // distance for both.
            float dist = position.y - prevY;
            setScoreInternal(score + dist * multiplierController.getCurrentMul());
            ctx.getSessionData().setHeight(ctx.getSessionData().getHeight() + dist);
            prevY = position.y;
        }
    }

    @Override
    protected void heroAdded() {
        // The spatial component is cached once per hero, so updateInternal and the PLAY branch
        // read its y without a lookup.
        position = Mappers.SPATIAL.get(hero);
        initScoreMultiplier();
    }

    @Override
    protected void heroRemoved() {
        position = null;
        multiplierController.reset();
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof ProgressBonusesUpdatedInfo) {
            // Hot updating of the score multipliers
            if (ctx.getStateManager().getState() != StateManager.State.PLAY) {
                // Outside PLAY the base multiplier is reloaded at once; during PLAY nothing is
                // applied here, so the running game keeps its multiplier.
                initScoreMultiplier();
            }
        } else {
            GameStateChangedInfo stateInfo = (GameStateChangedInfo) info;
            boolean isGameState = stateInfo.newState == StateManager.State.PLAY;
            switch (stateInfo.newState) {
                case INTRO: {
                    ctx.getSessionData().setHeight(0);
                    setScoreInternal(0);
                    initScoreMultiplier();
                } break;

                case PLAY: {
                    // Starting from the current y makes the first scored frame count only movement
                    // made after PLAY begins, not travel during the intro.
                    prevY = position.y;
                } break;

                case DEATH: {
                    // Ends any running bonus timer and drops the local factor to 1.
                    multiplierController.reset();
                } break;

                default:
                    // Do nothing
                    break;
            }

            // Set after the switch for every state, so scoring stops on any state other than PLAY.
            active = isGameState;
        }
    }

    public float getScore() {
        return score;
    }

    public void addScore(float amount) {
        // The amount is added as is, without the multiplier.
        setScoreInternal(score + amount);
    }

    private void setScoreInternal(float score) {
        // Equal values are skipped, so no event is sent for a zero-distance frame. The session
        // keeps the score truncated to int (7.9 becomes 7) while listeners get the float.
        if (this.score != score) {
            this.score = score;
            ctx.getSessionData().setScore((int) score);
            ScoreChangedInfo.dispatch(ctx, score);
        }
    }

    public void applyScoreMultiplierBonus() {
        multiplierController.applyScoreMultiplier();
    }

    private static class ScoreMultiplierController {
        /**
         * A bonus lasts eight seconds; the FADING warning goes out once less than one second
         * remains.
         */
        private static final float SCORE_MULTIPLIER_TIME = 8f;
        private static final float SCORE_MULTIPLIER_WARNING_TIME = 1f;

        private final GameContext ctx;

        /**
         * Seconds left of the current bonus; 0 or less means no bonus is running.
         */
        private float timeRemained;
        /**
         * Bonus factor: 1 with no bonus and one higher for each stacked bonus.
         */
        private int localMultiplier;
        private boolean isWarningShown;

        private ScoreMultiplierController(GameContext ctx) {
            this.ctx = ctx;
        }

        public void init(float baseMultiplier) {
            reset();
            ctx.getSessionData().setBaseScoreMultiplier(baseMultiplier);

            // After reset, listeners get a CHANGED event carrying local factor 1.
            ScoreMultiplierInfo.dispatch(ctx, ScoreMultiplierInfo.Type.CHANGED, localMultiplier);
        }

        public float getCurrentMul() {
            return ctx.getSessionData().getScoreMultiplier();
        }

        public void update(float delta) {
            if (timeRemained <= 0) return;
            timeRemained -= delta;
            // Warning
            if (!isWarningShown && timeRemained < SCORE_MULTIPLIER_WARNING_TIME) {
                isWarningShown = true;
                ScoreMultiplierInfo.dispatch(ctx, ScoreMultiplierInfo.Type.FADING, localMultiplier);
            }
            // Multiplier bonus expired
            if (timeRemained <= 0) {
                localMultiplier = 1;
                refreshMultiplier();
                ScoreMultiplierInfo.dispatch(ctx, ScoreMultiplierInfo.Type.END, localMultiplier);
            }
        }

        public void applyScoreMultiplier() {
            isWarningShown = false;
            ScoreMultiplierInfo.Type type = ScoreMultiplierInfo.Type.BEGIN;
            localMultiplier++;
            refreshMultiplier();
            // A bonus taken while one is running stacks: the type becomes CHANGED instead of BEGIN
            // and the timer restarts at full length. Example: base 1.5 and two quick bonuses give
            // factor 3 and multiplier 4.5.
            if (timeRemained > 0) {
                type = ScoreMultiplierInfo.Type.CHANGED;
            }
            timeRemained = SCORE_MULTIPLIER_TIME;
            ScoreMultiplierInfo.dispatch(ctx, type, localMultiplier);
        }

        private void refreshMultiplier() {
            SessionData sessionData = ctx.getSessionData();
            // The effective multiplier is base times the local factor, so the base must already be
            // in the session before this runs.
            sessionData.setScoreMultiplier(sessionData.getBaseScoreMultiplier() * localMultiplier);
        }

        public void reset() {
            // Clears timer, warning flag and factor without writing the session multiplier or
            // sending an event.
            isWarningShown = false;
            timeRemained = 0;
            localMultiplier = 1;
        }
    }

}
