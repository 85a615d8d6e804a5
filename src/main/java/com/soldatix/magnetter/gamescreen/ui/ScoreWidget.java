/*
 * Label that shows the current score, plus a multiplier when it is above 1. It subscribes to score
 * and multiplier events only while it is on a stage. Each event type can be switched off so that
 * the setters drive the value instead. Setters rebuild the text only when the value actually
 * changes.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.ScoreChangedInfo;
import com.soldatix.magnetter.gamescreen.events.ScoreMultiplierInfo;

public class ScoreWidget extends Label implements EventHandler {

	private final GameContext ctx;

	/**
	 * -1 means no multiplier; updateText shows it only for values above 1.
	 */
	private int multiplier = -1;
	/**
	 * Starting at -1 makes the constructor's setScore(0) count as a change, so the initial text is
	 * built.
	 */
	private int score = -1;

	private boolean updateMultiplierFromEvent = true;
	private boolean updateScoreFromEvent = true;


	public ScoreWidget(GameContext ctx, AssetManager assets) {
		super("", new LabelStyle(assets.get("fonts/counter12.fnt", BitmapFont.class), Color.WHITE));
		this.ctx = ctx;
		setScore(0);
	}

	public void setUpdateMultiplierFromEvent(boolean updateMultiplierFromEvent) {
		this.updateMultiplierFromEvent = updateMultiplierFromEvent;
	}

	public void setUpdateScoreFromEvent(boolean updateScoreFromEvent) {
		this.updateScoreFromEvent = updateScoreFromEvent;
	}

	public void setScore(int score) {
		if (this.score != score) {
			this.score = score;
			updateText();
		}
	}

	public void setMultiplier(int multiplier) {
		if (this.multiplier != multiplier) {
			this.multiplier = multiplier;
			updateText();
		}
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		if (stage != null) {
			ctx.getEventManager().addHandler(this, ScoreChangedInfo.class, ScoreMultiplierInfo.class);
		} else {
			ctx.getEventManager().removeHandler(this);
		}
	}

	@Override
	public void handle(EventInfo info, Entity source) {
		// When updateScoreFromEvent is false, score events are ignored entirely and only direct
		// setScore calls change the shown value.
		if (info instanceof ScoreChangedInfo && updateScoreFromEvent) {
			int score = (int)((ScoreChangedInfo)info).score;
			setScore(score);
		} else if (info instanceof ScoreMultiplierInfo && updateMultiplierFromEvent) {
			ScoreMultiplierInfo i = (ScoreMultiplierInfo)info;
			switch (i.type) {
				case BEGIN:
				case CHANGED:
					setMultiplier((int) i.multiplier);
					break;
				case END:
					// END resets to -1, which hides the multiplier suffix.
					setMultiplier(-1);
					break;
			}
		}
	}

	private void updateText() {
		// Example: score 1200 with multiplier 3 yields the indent space, the STATS_TEXT color tag,
		// 1200, then a green tag and x3; with multiplier 1 or -1 only the score part is built.
		StringBuilder sb = new StringBuilder()
				// Indent
				.append("\u2001")
				// Score
				.append("[STATS_TEXT]").append(score);
		// Multiplier
		if (multiplier > 1) {
			sb.append("[#37946e]x").append(multiplier);
		}

		setText(sb.toString());
	}

	private void updateFromModel() {
		setScore(App.inst().getDataProvider().getHighScore());
	}
}
