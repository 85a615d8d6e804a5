/*
 * Lays out a horizontal row of buttons. It holds an optional secret-box button for random mode,
 * one HeroButton per hero sorted by HeroType ordinal, and a trailing "more heroes to come" label.
 * The row is built from the app's data provider. It is rebuilt entirely on GameDataRefreshedInfo,
 * while HeroStateChangedInfo and SpellUpgradedInfo go to the matching button. The ribbon
 * subscribes to these events while it is on a stage and unsubscribes when removed. Hero and
 * secret-box presses save the selection or random mode and then call Listener.onHeroSelected.
 */
package com.soldatix.magnetter.heropickscreen.heroribbon;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.scene2d.ParticleEffectsGroup;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgButtonAction;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.model.HeroStateChangedInfo;
import com.soldatix.magnetter.events.model.SpellUpgradedInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HeroesRibbon extends HorizontalGroup implements EventHandler {
	private static final String TAG = HeroesRibbon.class.getSimpleName();

	/**
	 * This flag is static, so it is shared by every ribbon for the life of the process. The
	 * random-mode info message therefore appears only on the first secret-box press.
	 */
	private static boolean RANDOM_MODE_INFO_SHOWN = false;
	
	private final AssetManager assets;
	private final ParticleEffectsGroup topEffectsGroup;

	/**
	 * Lets events find a hero's button by type. It is refilled together with the children on every
	 * rebuild.
	 */
	private final ArrayMap<HeroType, HeroButton> buttonsMap;
	private final HeroButtonListener heroButtonListener;

	private SecretBoxButton btnSecretBox;
	private Listener listener;

	public HeroesRibbon(AssetManager assets, ParticleEffectsGroup topEffectsGroup) {
		this.assets = assets;
		this.topEffectsGroup = topEffectsGroup;

		buttonsMap = new ArrayMap<HeroType, HeroButton>();
		heroButtonListener = new HeroButtonListener();

		initializeHeroButtons();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public HeroButton findHeroButton(HeroType heroType) {
		return buttonsMap.get(heroType);
	}

	private void initializeHeroButtons() {
		// Removes all children, including the old buttons and label, before rebuilding. The map is
		// cleared too, so lookups cannot reach buttons no longer shown.
		clear();
		buttonsMap.clear();

		GameDataProvider dataProvider = App.inst().getDataProvider();

		// New drafts are read here and cleared only after the loop. The 'new' tokens therefore
		// reflect drafts gathered before this build, and a later rebuild will not show them again.
		Array<HeroType> newDrafts = dataProvider.getBlueprints().getNewDrafts();
		HeroType selectedType = dataProvider.getSelectedHeroType();

		// Generate list with sorted heroes
		List<HeroInfo> heroesInfo = new ArrayList<HeroInfo>(dataProvider.getHeroesInfo());
		Collections.sort(heroesInfo, new HeroInfoComparator());

		// Create SecretBoxButton
		btnSecretBox = new SecretBoxButton(assets);
		btnSecretBox.setListener(new SecretBoxButton.Listener() {
			@Override public void onPressed() {
				onSecretBoxClicked();
			}
		});
		// The secret box is always created but is added to the row only when random mode is
		// unlocked. Its selection is set either way.
		if (dataProvider.getProgressBonuses().hasRandomMode) {
			addActor(btnSecretBox);
		}
		btnSecretBox.setSelected(dataProvider.isRandomMode());

		// Create heroes buttons
		for (HeroInfo heroInfo : heroesInfo) {
			HeroButton heroPickButton = new HeroButton(assets, heroInfo, topEffectsGroup);
			addActor(heroPickButton);
			buttonsMap.put(heroInfo.getHeroType(), heroPickButton);

			// In random mode no hero is highlighted, and only the secret box shows selection.
			if (!dataProvider.isRandomMode() && heroInfo.getHeroType() == selectedType) {
				heroPickButton.setSelected(true);
			}

			// Display 'new' token if needed.
			boolean newToken = newDrafts.contains(heroInfo.getHeroType(), true);
			heroPickButton.setNewTokenVisible(newToken);

			heroPickButton.setListener(heroButtonListener);
		}

		dataProvider.getBlueprints().clearNewDrafts();

		// Create 'more to come' label.
		BitmapFont font = (BitmapFont) assets.get("fonts/nokia8.fnt");
		// The colour is RGBA8888: white with alpha 0x88, about 53% opacity.
		Label lblMoreToCome = new Label(I18n.get("cmn_more_heroes_to_come"), new Label.LabelStyle(font, new Color(0xFFFFFF88)));
		lblMoreToCome.setAlignment(Align.left);
		Container container = new Container(lblMoreToCome);
		container.padBottom(34);
		addActor(container);
	}

	@Override
	public void handle(EventInfo info, Entity source) {
		// A HeroStateChangedInfo or SpellUpgradedInfo must name a hero type that has a button in
		// buttonsMap, since the result is used without a null check.
		if (info instanceof GameDataRefreshedInfo) {
			initializeHeroButtons();

		} else if (info instanceof HeroStateChangedInfo) {
			HeroInfo heroInfo = ((HeroStateChangedInfo) info).heroInfo;
			HeroButton button = buttonsMap.get(heroInfo.getHeroType());
			button.onHeroStateChanged();

		} else if (info instanceof SpellUpgradedInfo) {
			HeroInfo heroInfo = ((SpellUpgradedInfo) info).getHeroInfo();
			HeroButton button = buttonsMap.get(heroInfo.getHeroType());
			button.onSpellUpgraded();
		}
	}

	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		if (stage != null) {
			App.inst().getEventManager().addHandler(this,
					GameDataRefreshedInfo.class,
					HeroStateChangedInfo.class,
					SpellUpgradedInfo.class);
		} else {
			App.inst().getEventManager().removeHandler(this);
		}
	}

	/**
	 * Random mode is saved before any message appears. The listener is notified at once if the
	 * info was already shown, otherwise when the message's button is pressed. The flag is set as
	 * soon as the message opens.
	 */
	private void onSecretBoxClicked() {
		// Turn on random mode and save value.
		App.inst().getDataProvider().setAndSaveRandomMode(true);

		if (RANDOM_MODE_INFO_SHOWN) {
			if (listener != null) listener.onHeroSelected();
		} else {
			App.inst().getMsgs().randomModeInfo(getStage(), new MsgButtonAction() {
				@Override
				public void performAction() {
					if (listener != null) listener.onHeroSelected();
				}
			});
			RANDOM_MODE_INFO_SHOWN = true;
		}
	}

	// Comparator class for hero info sorting
	public static class HeroInfoComparator implements Comparator<HeroInfo> {
		@Override
		public int compare(HeroInfo l, HeroInfo r) {
			// Sorts by HeroType declaration order. Ordinals are small, so the subtraction cannot
			// overflow.
			return l.getHeroType().ordinal() - r.getHeroType().ordinal();
		}
	}

	private class HeroButtonListener implements HeroButton.Listener {
		@Override
		public void onHeroPressed(HeroButton sender) {
			// With no listener, even the locked and undiscovered messages are skipped.
			if (listener == null) return;

			HeroInfo heroInfo = sender.getHeroInfo();
			switch (heroInfo.getHeroState()) {
				case OPENED:
					onHeroSelected(heroInfo.getHeroType());
					break;
				case LOCKED:
					onLockedHeroClicked(heroInfo.getHeroType());
					break;
				case CLOSED:
					onUndiscoveredHeroClicked(heroInfo.getHeroType());
					break;
				default:
					Gdx.app.error("HeroPickButton", "Unexpected hero state: " + heroInfo.getHeroState());
			}
		}

		@Override
		public void onSpellPressed(HeroButton sender) {
			// Spell info opens regardless of the hero's state and of whether a listener is set.
			App.inst().getMsgs().spellInfo(getStage(), sender.getHeroInfo());
		}

		private void onHeroSelected(HeroType type) {
			GameDataProvider dataProvider = App.inst().getDataProvider();

			// Picking a hero saves the type and turns random mode off, the reverse of
			// onSecretBoxClicked.
			dataProvider.setAndSaveSelectedHeroType(type);

			// Turn off random mode and save value.
			dataProvider.setAndSaveRandomMode(false);

			if (listener != null) listener.onHeroSelected();
		}

		private void onLockedHeroClicked(HeroType type) {
			HeroInfo heroInfo = App.inst().getDataProvider().getHeroInfo(type);
			// Only MUSIC and AD show a message. FREE, which HeroButton still draws with a lock
			// picture, falls to the default branch and is just logged.
			switch (heroInfo.getUnlockType()) {
				case MUSIC:
					// Display 'unlock by music' message.
					App.inst().getMsgs().unlockItnia(getStage());
					break;
				case AD:
					// Display 'unlock by watching an ad' message.
					App.inst().getMsgs().unlockHeroAd(getStage(), type);
					break;
				default:
					Gdx.app.error(TAG, "Unexpected hero unlock type: " + type);
			}
		}

		private void onUndiscoveredHeroClicked(HeroType heroType) {
			App.inst().getMsgs().heroGamble(getStage());
		}
	}

	public interface Listener {
		void onHeroSelected();
	}
}
