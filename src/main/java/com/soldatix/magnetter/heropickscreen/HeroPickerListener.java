/*
 * Receives hero taps from the picker, with one callback per hero state: opened, locked or
 * undiscovered.
 */
package com.soldatix.magnetter.heropickscreen;

import com.soldatix.magnetter.data.HeroType;

public interface HeroPickerListener {
    void heroSelected(HeroType type);
    void onLockedHeroClicked(HeroType type);
    void onUndiscoveredHeroClicked(HeroType type);
}
