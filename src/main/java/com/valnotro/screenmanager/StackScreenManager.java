/*
 * Holds screens in an array used as a stack whose top is the current screen, and forwards the
 * application's resize, pause and resume only to that top. Public requests post a runnable;
 * switchScreen and closeScreen then run hide, pop, dispose, push, create, show and resize in a
 * fixed order. Each change creates a new MapBundle, which the outgoing screen's hide fills and the
 * incoming screen's show receives.
 */
package com.valnotro.screenmanager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

/**
 * Keeps a stack of screens. showScreen(screen, true) puts the screen over the current one, false
 * replaces the current one. Closing the last screen exits the app. The bundle a screen fills in
 * hide is handed to the screen shown next. Subclasses render the current screen themselves.
 * Changes run between frames, so a screen that asks for one from its own render finishes that frame.
 */
public abstract class StackScreenManager implements ApplicationListener, ScreenManager {

	/**
	 * The last element is the current screen; screens below it receive no lifecycle calls until
	 * they are on top again, except dispose when the app ends.
	 */
	private final Array<Screen> screens = new Array<Screen>();

	@Override
	public void create() {
	}

	@Override
	public void showScreen(final Screen screen, final boolean clearHistory) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				switchScreen(screen, clearHistory);
			}
		});
	}

	@Override
	public void closeCurrentScreen() {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				closeScreen();
			}
		});
	}

	private void switchScreen(Screen screen, boolean clearHistory) {
		Bundle bundle = new MapBundle();
		Screen current = getCurrentScreen();
		if (current != null) {
			// hide runs before pop and dispose so the outgoing screen can still fill the bundle
			// for the next one.
			current.hide(bundle);
			// With stack [A]: showScreen(B, true) gives [A, B] with A only hidden, while
			// showScreen(B, false) gives [B] with A disposed.
			if (!clearHistory) {
				screens.pop();
				current.dispose();
			}
		}
		screens.add(screen);
		// create runs on every push, so the same instance shown twice is created twice.
		screen.create(this);
		showCurrent(bundle);
	}

	private void closeScreen() {
		Screen current = getCurrentScreen();
		// With an empty stack nothing is hidden and the app does not exit.
		if (current == null)
			return;

		Bundle bundle = new MapBundle();
		current.hide(bundle);
		screens.pop();
		current.dispose();

		// Popping the last screen exits the app; otherwise the screen underneath gets the closed
		// screen's bundle.
		if (screens.size == 0) {
			Gdx.app.exit();
		} else {
			showCurrent(bundle);
		}
	}

	private void showCurrent(Bundle bundle) {
		Screen screen = getCurrentScreen();
		screen.show(bundle);
		// The revealed screen missed every resize while it was covered, so it gets the current
		// window size here.
		screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	public Screen getCurrentScreen() {
		// Array.peek would fail on an empty array, so null stands for no screen.
		return screens.size == 0 ? null : screens.peek();
	}

	@Override
	public void resize(int width, int height) {
		Screen current = getCurrentScreen();
		if (current != null)
			current.resize(width, height);
	}

	@Override
	public void pause() {
		Screen current = getCurrentScreen();
		if (current != null)
			current.pause();
	}

	@Override
	public void resume() {
		Screen current = getCurrentScreen();
		if (current != null)
			current.resume();
	}

	/**
	 * Hides the current screen and disposes every screen, top first.
	 */
	@Override
	public void dispose() {
		Screen current = getCurrentScreen();
		if (current != null)
			current.hide(new MapBundle());
		// Covered screens were already hidden when they were covered, so only the top one gets
		// hide; all are then disposed from the top down.
		while (screens.size > 0)
			screens.pop().dispose();
	}
}
