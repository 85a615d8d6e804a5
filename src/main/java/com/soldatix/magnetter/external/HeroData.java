/*
 * Holds a flat copy of a hero's type, state and spell level, built by from() out of a HeroInfo;
 * the no-argument constructor leaves every field at its default.
 */
package com.soldatix.magnetter.external;

import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;

public class HeroData {

	public HeroType heroType;
	public HeroInfo.HeroState heroState;
	public int spellLevel;

	public HeroData() {}

	public static HeroData from(HeroInfo heroInfo) {
		HeroData data = new HeroData();
		data.heroType = heroInfo.getHeroType();
		data.heroState = heroInfo.getHeroState();
		HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();
		data.spellLevel = spellInfo.getLevel();

		return data;
	}

}
