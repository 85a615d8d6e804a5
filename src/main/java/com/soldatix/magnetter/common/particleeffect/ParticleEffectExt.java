/*
 * Extends a particle effect so that each instance is either a prototype or a poolable copy of one,
 * and adds completion callbacks, delayed completion, and tracked scale, angle and flip state. A
 * prototype is built from a plain effect plus a name and an atlas path; a copy is built from a
 * prototype, or from another copy that is resolved to its prototype, and reads its name and atlas
 * path through that prototype. Scale and angle changes are applied to the emitter values relative
 * to the stored fields, so those fields must always match what the emitters hold. reset puts a
 * pooled copy back into its prototype's state.
 */
package com.soldatix.magnetter.common.particleeffect;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;

public class ParticleEffectExt extends ParticleEffect implements Pool.Poolable {
	private static final String TAG = ParticleEffectExt.class.getSimpleName();

	/**
	 * True only for instances made by the three-argument constructor; copies hold a non-null
	 * prototype instead.
	 */
	private final boolean prototypeItself;
	private final String prototypeName;
    private final ParticleEffectExt prototype;
    private String atlasPath;

    private CompletionListener completionListener;
	/**
	 * Set once the listener has been called, so it fires at most once per use; reset clears it.
	 */
	private boolean completionNotified;

	/**
	 * Advanced only while the effect is incomplete; started by allowCompletion(float).
	 */
	private final Timer deferredCompletionTimer = new Timer();

	private float scale = 1.0f;
	private float angle = 0.0f;

	/**
	 * True from start until allowCompletion; reset also clears it.
	 */
	private boolean active = false;
	private boolean flipX;
	private boolean flipY;

	/**
	 * Builds a prototype: it has no prototype reference, and it owns the name and atlas path that
	 * its copies read.
	 */
	public ParticleEffectExt(ParticleEffect prototype, String prototypeName, String atlasPath) {
		super(prototype);

        this.prototype = null;
        this.prototypeItself = true;
		this.atlasPath = atlasPath;
		this.prototypeName = prototypeName;
	}

    /**
     * Copies the resolved prototype, so a copy's prototype field always points at a prototype and
     * never at another copy.
     */
    public ParticleEffectExt(ParticleEffectExt baseEffect) {
        super(extractPrototype(baseEffect));

        this.prototype = extractPrototype(baseEffect);
        this.prototypeItself = false;
        this.prototypeName = prototype.prototypeName;
        // Field initializers have already set scale 1 and angle 0; the copied emitters already
        // hold the prototype's values, so only the fields are brought to match.
        this.scale = prototype.getScale();
        this.angle = prototype.getAngle();
    }

    /**
     * A prototype is returned as is; a copy is swapped for its prototype, which must itself be a
     * prototype, or the call throws.
     */
    private static ParticleEffectExt extractPrototype(ParticleEffectExt effect) {
        if (!effect.isPrototypeItself()) {
            effect = effect.getPrototype();
            if (effect == null || !effect.isPrototypeItself()) {
                throw new IllegalArgumentException("effect is not prototype itself either does not contain prototype");
            }
        }
        return effect;
    }

	public boolean isActive() { return active; }
	public boolean isPrototypeItself() { return prototypeItself; }
    public ParticleEffectExt getPrototype() { return prototype; }

    /**
     * Holds a single listener; setting one replaces the previous one.
     */
    public void setCompletionListener(CompletionListener listener) {
		completionListener = listener;
	}

	@Override
	public void update(float delta) {
		super.update(delta);

		// Completion is reported only once the effect is complete and a listener is set; without a
		// listener the flag stays false, so a listener set later still gets the call.
		if (!isComplete()) {
			deferredCompletionTimer.update(delta);
		} else if (!completionNotified) {
			if (completionListener != null) {
				completionNotified = true;
				completionListener.onParticleEffectFinished(this);
			}
		}
	}

    /**
     * Calling this overload always throws UnsupportedOperationException.
     */
    @Override
    @Deprecated
    public void draw(Batch spriteBatch, float delta) {
        throw new UnsupportedOperationException("Use act() & draw() instead.");
    }

	@Override
	public void start () {
		super.start();
		active = true;
	}

	/**
	 * The timer advances only inside update and only while the effect is incomplete, and its
	 * listener calls the no-argument allowCompletion.
	 */
	public void allowCompletion (float delay) {
		deferredCompletionTimer.start(delay, new TimeUpListener() {
            @Override
            public void onTimeUp() {
                ParticleEffectExt.this.allowCompletion();
            }
        });
	}

    /**
     * Besides the superclass step, marks the effect inactive.
     */
    @Override
	public void allowCompletion () {
		super.allowCompletion();
		active = false;
	}

	@Override
	public void reset() {
		super.reset();

		deferredCompletionTimer.reset();
		// Dropping the listener and the notified flag lets a reused copy report completion again.
		completionListener = null;
		completionNotified = false;

		// The flags are cleared directly, without flipping any emitter.
		flipX = false;
		flipY = false;

		// setScale and setAngle work relative to the current fields, so these calls bring the
		// fields back to the prototype's values; a copy at scale 2 over a prototype at scale 1
		// applies a factor of 0.5. Only copies have a prototype to read.
		setScale(prototype.getScale());
		setAngle(prototype.getAngle());

		active = false;

		Array<ParticleEmitter> emitters = getEmitters();
		// Each emitter is set from the prototype's emitter at the same index, so both need their
		// emitters in the same count and order.
		for (int i = 0; i < emitters.size; i++) {
			emitters.get(i).initializeFromPrototype(prototype.getEmitters().get(i));
		}
	}

	public String getAtlasPath() {
		// Only a prototype stores an atlas path; a copy asks its prototype.
		return prototypeItself ? atlasPath : prototype.getAtlasPath();
	}

	@Override
	public void flipY() {
		Array<ParticleEmitter> emitters = getEmitters();
		for (int i = 0; i < emitters.size; i++) {
			ParticleEmitter emitter = emitters.get(i);
			flipY(emitter);
		}
	}

	public void flipY(ParticleEmitter pe) {
		pe.flipY();
	}

	public void flipX() {
		Array<ParticleEmitter> emitters = getEmitters();
		for (int i = 0; i < emitters.size; i++) {
			ParticleEmitter emitter = emitters.get(i);
			flipX(emitter);
		}
	}

	public void flipX(ParticleEmitter pe) {
	}

	@Override
	public void setFlip(boolean flipX, boolean flipY) {
		this.setFlipX(flipX);
		this.setFlipY(flipY);
	}

	/**
	 * Flips only when the value changes, so setFlipX(true) called twice flips the emitters once.
	 */
	public void setFlipX(boolean flipX) {
		if (this.flipX != flipX) {
			this.flipX = flipX;
			flipX();
		}
	}

	public void setFlipY(boolean flipY) {
		if (this.flipY != flipY) {
			this.flipY = flipY;
			flipY();
		}
	}

	/**
	 * Sets each spawn angle to the new value and shifts the angle and rotation ranges by the new
	 * angle minus the stored one. For example, with stored 0, setAngle(90) raises a low min of 10
	 * to 100, and a later setAngle(45) gives 100 - 90 + 45 = 55. Passing an equal angle changes
	 * nothing.
	 */
	public void setAngle(float angle) {
		if (this.angle != angle) {
			Array<ParticleEmitter> emitters = getEmitters();
			for (int i = 0; i < emitters.size; i++) {
				ParticleEmitter emitter = emitters.get(i);
				emitter.setSpawnAngle(angle);

				ParticleEmitter.ScaledNumericValue a = emitter.getAngle();
				a.setLowMin(a.getLowMin() - this.angle + angle);
				a.setLowMax(a.getLowMax() - this.angle + angle);
				a.setHighMin(a.getHighMin() - this.angle + angle);
				a.setHighMax(a.getHighMax() - this.angle + angle);

				ParticleEmitter.ScaledNumericValue r = emitter.getRotation();
				r.setLowMin(r.getLowMin() - this.angle + angle);
				r.setLowMax(r.getLowMax() - this.angle + angle);
				r.setHighMin(r.getHighMin() - this.angle + angle);
				r.setHighMax(r.getHighMax() - this.angle + angle);
			}
			this.angle = angle;
		}
	}

	/**
	 * A relative turn: the spawn angle, both ranges and the stored angle all grow by the same
	 * amount, so a stored 30 after addAngle(15) becomes 45.
	 */
	public void addAngle(float angle) {
		Array<ParticleEmitter> emitters = getEmitters();
		for (int i = 0; i < emitters.size; i++) {
			ParticleEmitter emitter = emitters.get(i);
			emitter.setSpawnAngle(emitter.getSpawnAngle() + angle);

			ParticleEmitter.ScaledNumericValue a = emitters.get(i).getAngle();
			a.setLowMin(a.getLowMin() + angle);
			a.setLowMax(a.getLowMax() + angle);
			a.setHighMin(a.getHighMin() + angle);
			a.setHighMax(a.getHighMax() + angle);

			ParticleEmitter.ScaledNumericValue r = emitters.get(i).getRotation();
			r.setLowMin(r.getLowMin() + angle);
			r.setLowMax(r.getLowMax() + angle);
			r.setHighMin(r.getHighMin() + angle);
			r.setHighMax(r.getHighMax() + angle);
		}
		this.angle += angle;
	}

	public float getAngle() {
		return this.angle;
	}

    public void setPosition(Vector2 position) {
        this.setPosition(position.x, position.y);
    }

	public float getScale() {
		return scale;
	}

	/**
	 * Multiplies emitter scale, velocity, gravity, spawn size and offsets by the new scale over
	 * the stored one, so scaling never compounds: going from 1 to 2 uses a factor of 2, then 2 to
	 * 3 uses 1.5, which leaves the values at 3 times the originals.
	 */
	public void setScale(float scale) {
		float scaleFor = scale / this.scale;
		this.scale = scale;
        for (ParticleEmitter emitter : getEmitters()) {
			scaleValue(emitter.getScale(), scaleFor);
			scaleValue(emitter.getVelocity(), scaleFor);
			scaleValue(emitter.getGravity(), scaleFor);
			scaleValue(emitter.getSpawnHeight(), scaleFor);
			scaleValue(emitter.getSpawnWidth(), scaleFor);
			scaleValue(emitter.getXOffsetValue(), scaleFor);
			scaleValue(emitter.getYOffsetValue(), scaleFor);
        }
	}

	/**
	 * For a ranged value, only the low min and low max are multiplied.
	 */
	private void scaleValue(ParticleEmitter.RangedNumericValue value, float scale) {
		float scaling = value.getLowMax();
		value.setLowMax(scaling * scale);
		value.setLowMin(value.getLowMin() * scale);
	}

	/**
	 * For a scaled value, the low pair and the high pair are multiplied by the same factor.
	 */
	private void scaleValue(ParticleEmitter.ScaledNumericValue value, float scale) {
		float scaling = value.getLowMax();
		value.setLowMax(scaling * scale);
		value.setLowMin(value.getLowMin() * scale);
		value.setHighMax(value.getHighMax() * scale);
		value.setHighMin(value.getHighMin() * scale);
	}

    @Override
    public String toString() {
        return "ParticleEffectExt{" +
                "prototypeItself=" + prototypeItself +
                ", prototypeName='" + prototypeName + '\'' +
                '}';
    }
}
