package com.soldatix.magnetter.common.particleeffect;

/**
 * Set through ParticleEffectExt.setCompletionListener and cleared again when the effect is reset.
 */
public interface CompletionListener {

	/**
	 * Called once by {@link ParticleEffectExt} when the effect has completed playback.
	 */
	void onParticleEffectFinished(ParticleEffectExt effect);
}
