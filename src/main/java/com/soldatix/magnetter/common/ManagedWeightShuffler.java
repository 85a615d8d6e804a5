/*
 * Wraps a WeightShuffler so that weight changes can happen after a delay. Untimed add, change and
 * remove calls go straight to the shuffler. Timed calls queue an action on the executor for that
 * element, and the executor's timer fires the actions one after another; the next action's timer
 * starts only when the previous action fires. update(delta) must run every frame: it first drops
 * finished executors, then ticks every remaining executor's timer.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;

import java.util.HashMap;
import java.util.Map;

public class ManagedWeightShuffler<T> {

    private static final String TAG = "ManagedWeightShuffler";
    private final WeightShuffler<T> shuffler = new WeightShuffler<>();
    private final Array<ActionsExecutor<T>> actionExecutors = new Array<>();
    /**
     * Maps each element to its live executor, so timed calls for the same element queue behind
     * each other instead of running in parallel.
     */
    private final Map<T, ActionsExecutor<T>> index = new HashMap<>();
    /**
     * Executors finish inside onTimeUp, which runs during the update loop over actionExecutors.
     * Removal waits until the next update so the list does not shift while it is being iterated.
     */
    private final Array<ActionsExecutor<T>> pendingRemoval = new Array<>();

    public void update(float delta) {
        int i;

        for (i = 0; i < pendingRemoval.size; i++) {
            boolean removed = actionExecutors.removeValue(pendingRemoval.get(i), true);
            if (!removed) {
                Gdx.app.error(TAG, "Action executor was not removed: " + pendingRemoval.get(i));
            }
        }
        pendingRemoval.clear();

        for (i = 0; i < actionExecutors.size; i++) {
            actionExecutors.get(i).update(delta);
        }
    }

    public T get() {
        return shuffler.get();
    }

    public T getOtherThan(T element) {
        return shuffler.getOtherThan(element);
    }

    public void add(T element, float weight) {
        // A duplicate is logged, not thrown, and its weight is left unchanged; this also covers a
        // timed add that fires for an element that is already present.
        if (shuffler.has(element)) {
            Gdx.app.error(TAG, "Trying to add duplicate element: " + element);
        } else {
            shuffler.add(element, weight);
        }
    }

    public void change(T element, float weight) {
        shuffler.changeWeight(element, weight);
    }

    public void remove(T element) {
        shuffler.remove(element);
    }

    /**
     * time is the delay for this action, counted from when the element's previous queued action
     * fires, or from now if none is waiting.
     */
    public void add(T el, float time, float weight) {
        ActionsExecutor<T> executor = getExecutor(el);
        executor.addAction(Action.add(time, weight));
    }
    public void change(T el, float time, float weight) {
        ActionsExecutor<T> executor = getExecutor(el);
        executor.addAction(Action.change(time, weight));
    }
    public void remove(T el, float time) {
        ActionsExecutor<T> executor = getExecutor(el);
        executor.addAction(Action.remove(time));
    }

    private ActionsExecutor<T> getExecutor(T el) {
        ActionsExecutor<T> executor = index.get(el);
        if (executor == null) {
            executor = new ActionsExecutor<>(this, el);
            actionExecutors.add(executor);
            index.put(el, executor);
        }
        return executor;
    }

    /**
     * The mapping is dropped right away, so a later timed call for this element creates a new
     * executor even while this one still sits in the list. The identity check removes the mapping
     * only if it still points here.
     */
    public void executorFinished(ActionsExecutor<T> executor) {
        pendingRemoval.add(executor);
        if (index.get(executor.el) == executor) {
            index.remove(executor.el);
        }
    }

    /**
     * Queued actions are discarded without running.
     */
    public void clear() {
        shuffler.clear();
        actionExecutors.clear();
        index.clear();
        pendingRemoval.clear();
    }

    private static class ActionsExecutor<T> implements TimeUpListener {
        public final Array<Action> actions;

        private final Timer timer;
        private final ManagedWeightShuffler<T> owner;

        public T el;

        public ActionsExecutor(ManagedWeightShuffler<T> owner, T el) {
            actions = new Array<>();
            timer = new Timer();

            this.owner = owner;
            this.el = el;
        }

        public void addAction(Action action) {
            actions.add(action);

            // If the timer is already counting down, the new action just waits in the queue;
            // onTimeUp will schedule it in turn.
            if (!timer.isRunning()) {
                scheduleNextAction();
            }
        }

        private void scheduleNextAction() {
            // The head stays in the queue until it fires; onTimeUp removes index 0, which is this
            // same action.
            Action action = actions.first();
            timer.start(action.time, this);
        }

        public void update(float delta) {
            timer.update(delta);
        }

        @Override
        public void onTimeUp() {
            // The action that fires is the head taken from the queue. What happens next depends on
            // whether more actions are waiting: another one is scheduled, or the executor reports
            // itself finished.
            Action action = actions.removeIndex(0);
            switch (action.actionType) {
                case ADD: owner.add(el, action.weight); break;
                case CHANGE: owner.change(el, action.weight); break;
                case REMOVE: owner.remove(el); break;
                default: throw new IllegalStateException();
            }

            if (actions.size > 0) {
                scheduleNextAction();
            } else {
                owner.executorFinished(this);
            }
        }
    }

    private enum ActionType {
        ADD, CHANGE, REMOVE;
    }

    private static class Action<T> {
        public T el;
        public ActionType actionType;
        public float time;
        public float weight;

        public static Action change(float time, float weight) {
            return new Action<>(ActionType.CHANGE, weight, time);
        }
        public static Action remove(float time) {
            // A remove action carries no weight, so its weight stays 0.
            return new Action<>(ActionType.REMOVE, time);
        }
        public static Action add(float time, float weight) {
            return new Action<>(ActionType.ADD, weight, time);
        }

        private Action() {
        }

        private Action(ActionType actionType, float time) {
            this.actionType = actionType;
            this.time = time;
        }

        private Action(ActionType actionType, float weight, float time) {
            this.actionType = actionType;
            this.weight = weight;
            this.time = time;
        }
    }

}
