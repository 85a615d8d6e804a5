/*
 * Gives every Screen callback an empty body, so a subclass overrides only the steps it needs while
 * the manager can still call each of them in its fixed order.
 */
package com.valnotro.screenmanager;

/**
 * Screen with empty lifecycle methods, so subclasses override only what they need.
 */
public abstract class BaseScreen implements Screen {

	@Override
	public void create(ScreenManager manager) {
	}

	@Override
	public void show(Bundle inBundle) {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void resume() {
	}

	@Override
	public void render(float deltaTime) {
	}

	@Override
	public void pause() {
	}

	@Override
	public void hide(Bundle outBundle) {
	}

	@Override
	public void dispose() {
	}
}
