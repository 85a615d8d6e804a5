/*
 * Lifecycle callbacks a ScreenManager drives; show gets an incoming bundle and hide an outgoing
 * one.
 */
package com.valnotro.screenmanager;

public interface Screen {
	public void create(ScreenManager manager);
	public void show(Bundle inBundle);
	public void resize(int width, int height);
	public void resume();
	public void render(float deltaTime);
	public void pause();
	public void hide(Bundle outBundle);
	public void dispose();
}
