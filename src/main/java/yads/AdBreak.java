/*
 * Holds one ad break as a fixed set of references set once in the constructor: its provider, item
 * and tracker lists, label, info, timing and numeric id, exposed through public fields and two
 * getters.
 */
package yads;

import java.util.ArrayList;
import java.util.List;

public final class AdBreak {
    public final AdProvider provider;
    public final List items;
    public final List trackers;
    public final String label;
    public final AdInfo info;
    public final BreakTiming timing;
    public final long breakId;

    public AdBreak(AdProvider provider, ArrayList items, ArrayList trackers, String label, AdInfo info, BreakTiming timing, long breakId) {
        this.provider = provider;
        this.items = items;
        this.trackers = trackers;
        this.label = label;
        this.info = info;
        this.timing = timing;
        this.breakId = breakId;
    }

    public final AdInfo getInfo() {
        return this.info;
    }

    public final AdProvider getProvider() {
        return this.provider;
    }

    @Override
    public final String toString() {
        // Only the id is printed, so a break with id 7 prints as ad_break_#7.
        return "ad_break_#" + this.breakId;
    }
}
