/*
 * Holds the mutable shop state of one boost: its type, price, whether it is active, and a list of
 * string flags with no duplicates. Any flag at all makes the boost count as free. Changes to the
 * active state are passed to one optional listener unless the caller asks to skip it.
 */
package com.soldatix.magnetter.gamescreen.boosts;

import com.badlogic.gdx.utils.Array;

import java.util.HashSet;
import java.util.Set;

public class BoostInfo {

    /**
     * Flag values used by BoostsModel. A boost can carry both at once.
     */
    public static final String FLAG_FREE = "free";
    public static final String FLAG_REWARD = "reward";

    public interface Listener {
        void onStateChanged(boolean active);
    }

    private final BoostType type;
    private Array<String> flags = new Array<>();

    private int price;
    private boolean active;

    private Listener listener;

    public BoostInfo(BoostType type) {
        this.type = type;
    }

    public BoostType getType() {
        return type;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        setActive(active, true);
    }

    /**
     * The listener is called on every call with notify set, even when the value does not change.
     * Listeners that add and subtract amounts therefore rely on callers alternating true and
     * false.
     */
    public void setActive(boolean active, boolean notifyListener) {
        this.active = active;
        if (notifyListener && listener != null) {
            listener.onStateChanged(active);
        }
    }

    /**
     * Merges the given flags into the existing ones rather than replacing them. Duplicates in the
     * input are dropped, and the flags are added in the set's iteration order, not the input
     * order.
     */
    public void setFlags(Array<String> flags) {
        Set<String> uniqueFlags = new HashSet<>();
        for (String flag : flags) {
            uniqueFlags.add(flag);
        }
        for (String uniqueFlag : uniqueFlags) {
            addFlag(uniqueFlag);
        }
    }

    /**
     * Returns the live list, so a caller that changes it changes this boost's flags directly.
     */
    public Array<String> getFlags() {
        return flags;
    }

    public void addFlag(String flag) {
        // Identity comparison is off, so equal strings count as the same flag.
        if (!this.flags.contains(flag, false)) {
            this.flags.add(flag);
        }
    }
    public void removeFlag(String flag) {
        this.flags.removeValue(flag, false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Returns true if this boost has any flag. */
    public boolean isFree() {
        return flags.size > 0;
    }
}
