/*
 * Describes one hero: its type, radius, skeleton name, state, unlock type, and a nested spell with
 * a level and its maximum. Setters return this for chaining, and validate checks the required
 * fields, spell included, returning the same object. HeroState maps to and from string keys, and
 * any unknown key falls back to CLOSED.
 */
package com.soldatix.magnetter.data;

import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.gamescreen.spells.SpellType;

public class HeroInfo {

	private float radius;
	private HeroType heroType;
	private SpellInfo spellInfo;
	private HeroState heroState;
	private String skeleton;

	/**
	 * Defaults to FREE, so validate fails on this field only if null is set explicitly.
	 */
	private HeroUnlockType unlockType = HeroUnlockType.FREE;

	public HeroInfo validate() {
		// The spell is checked first, so a missing spell raises NullPointerException while other
		// missing fields raise IllegalStateException.
		if (spellInfo == null) throw new NullPointerException("spellInfo is null");
		spellInfo.validate();

		if (heroType == null) throw new IllegalStateException("HeroType is null");
		if (radius <= 0) throw new IllegalStateException("Radius must be greater than 0");
		if (skeleton == null) throw new IllegalStateException("Skeleton is null");
		if (heroState == null) throw new IllegalStateException("HeroState is null");
		if (unlockType == null) throw new IllegalStateException("HeroUnlockType is null");
		
		return this;
	}
	
	public HeroUnlockType getUnlockType() {
		return unlockType;
	}
	
	public HeroInfo setUnlockType(HeroUnlockType unlockType) {
		this.unlockType = unlockType;
		return this;
	}

	public HeroType getHeroType() {
		return heroType;
	}

	public HeroInfo setHeroType(HeroType heroType) {
		this.heroType = heroType;
		return this;
	}

	public float getRadius() {
		return radius;
	}

	public HeroInfo setRadius(float radius) {
		this.radius = radius;
		return this;
	}
	
	public HeroInfo setSkeleton(String skeleton) {
		this.skeleton = skeleton;
		return this;
	}

	public String getSkeleton() {
		return skeleton;
	}

	public HeroState getHeroState() {
		return heroState;
	}

	public HeroInfo setHeroState(HeroState heroState) {
		this.heroState = heroState;
		return this;
	}

	public SpellInfo getSpellInfo() {
		return spellInfo;
	}

	public HeroInfo setSpellInfo(SpellInfo spellInfo) {
		this.spellInfo = spellInfo;
		return this;
	}

	public static enum HeroState {
		OPENED("opened"),
		/**
		 * This key differs from the constant's name, so conversions must go through storeKey, not
		 * the enum name.
		 */
		LOCKED("readyToBuy"),
		CLOSED("closed");

		public final String storeKey;

		HeroState(String storeKey) {
			this.storeKey = storeKey;
		}

		public static HeroState fromStoreKey(String storeKey) {
			// A null or unrecognized key matches none of the comparisons and yields CLOSED.
			return CLOSED.storeKey.equals(storeKey) ? CLOSED
					: LOCKED.storeKey.equals(storeKey) ? LOCKED
					: OPENED.storeKey.equals(storeKey) ? OPENED
					: CLOSED;
		}
	}

	public static class SpellInfo {

		private SpellType spellType;
		private int maxLevel;
		private int level;

		public SpellType getSpellType() {
			return spellType;
		}

		public SpellInfo setSpellType(SpellType spellType) {
			this.spellType = spellType;
			return this;
		}

		public int getLevel() {
			return level;
		}

		public SpellInfo setLevel(int level) {
			this.level = level;
			return this;
		}

		public int getMaxLevel() {
			return maxLevel;
		}

		public SpellInfo setMaxLevel(int maxLevel) {
			this.maxLevel = maxLevel;
			return this;
		}
		
		public boolean hasMaxLevel() {
			return level == maxLevel;
		}
		
		public String getName() {
			// Builds the localization key from the spell type's key.
			return I18n.get("her_" + spellType.getKey() + "_name");
		}

		public void validate() {
			if (spellType == null) throw new IllegalStateException("spellType must be set");
			if (maxLevel < 1) throw new IllegalStateException("maxLevel must be greater than 1");
			// The level must lie in 1..maxLevel inclusive.
			if (level < 1 || level > maxLevel) throw new IllegalStateException("level must be greater than 1 and le than maxLevel");
		}

		public void upgrade() {
			// Calling this at maxLevel throws, and the message carries the raised level.
			level++;
			if (level > maxLevel) throw new IllegalStateException("Spell level exceed max: " + level);
		}
	}
	
}
