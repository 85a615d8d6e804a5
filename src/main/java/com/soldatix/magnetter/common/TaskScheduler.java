/*
 * Runs Runnables after a delay by pairing a pooled Timer with a pooled listener on each post, then
 * advancing all timers from update. When a timer fires, its listener runs the task, queues the
 * timer for removal and returns both objects to their pools. The timer is only taken off the list
 * after the update loop has finished walking it.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;

public class TaskScheduler {

  private final Array<Timer> timers = new Array<>();
  private final Array<Timer> timersToDelete = new Array<>();

  private final Pool<Timer> timerPool = new TimerPool();
  private final Pool<TimerListener> listenerPool = new ListenerPool();

  public void post(float delay, Runnable task) {
    Timer timer = timerPool.obtain();
    TimerListener listener = listenerPool.obtain();
    listener.prepare(task, timer);
    timer.start(delay, listener);
    timers.add(timer);
  }

  public void clear() {
    timers.clear();
    timersToDelete.clear();
    timerPool.clear();
    //Note: keep listener pool
  }

  public void update(float delta) {
    if (timers.size == 0) return;
    // Timers that fire here add themselves to timersToDelete instead of changing timers while it
    // is being iterated.
    for (Timer timer : timers) {
      timer.update(delta);
    }
    if (timersToDelete.size != 0) {
      for (Timer timer : timersToDelete) {
        timers.removeValue(timer, true);
      }
      timersToDelete.clear();
    }
  }

  private void removeTimer(Timer timer) {
    timersToDelete.add(timer);
  }

  private class TimerListener implements TimeUpListener, Pool.Poolable {
    private Runnable runnable;
    private Timer timer;

    public TimerListener prepare(Runnable runnable, Timer timer) {
      this.runnable = runnable;
      this.timer = timer;
      return this;
    }

    @Override
    public void onTimeUp() {
      if (runnable != null) {
        runnable.run();
      }
      removeTimer(timer);
      // The timer goes back to the pool while it is still listed in timers; it leaves that list at
      // the end of the current update.
      timerPool.free(timer);
      listenerPool.free(this);
    }

    @Override
    public void reset() {
      runnable = null;
      timer = null;
    }
  }

  private static class TimerPool extends Pool<Timer> {
    @Override
    protected Timer newObject() {
      return new Timer();
    }
  }

  private class ListenerPool extends Pool<TimerListener> {
    @Override
    protected TimerListener newObject() {
      return new TimerListener();
    }
  }

}
