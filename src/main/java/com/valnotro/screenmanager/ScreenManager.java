/*
 * Closes the current screen or shows another, optionally clearing history.
 */
package com.valnotro.screenmanager;

public interface ScreenManager {
	public void closeCurrentScreen();
	public void showScreen(Screen screen, boolean clearHistory);
}
