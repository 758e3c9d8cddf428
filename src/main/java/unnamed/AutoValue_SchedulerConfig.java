/*
 * Immutable value pairing a Clock with a map from Priority to per-priority scheduler settings,
 * rejecting nulls when built. Equality and hashing go through the SchedulerConfig getters, so it
 * equals any SchedulerConfig whose clock and values are equal.
 */
package unnamed;

import java.util.Map;

/**
 * Implementation of {@link SchedulerConfig}
 */
public final class AutoValue_SchedulerConfig extends SchedulerConfig {

    public final Clock clock;
    public final Map<Priority, SchedulerConfig.SchedulerConfigValue> values;

    /**
     * Both arguments are required, and a null fails fast with a NullPointerException naming the
     * field. Because of this, equals and hashCode can dereference the fields without checks. The
     * map reference is stored as given.
     */
    public AutoValue_SchedulerConfig(Clock clock, Map<Priority, SchedulerConfig.SchedulerConfigValue> values) {
        if (clock == null) {
            throw new NullPointerException("Null clock");
        }
        this.clock = clock;
        if (values == null) {
            throw new NullPointerException("Null values");
        }
        this.values = values;
    }

    @Override
    public Clock getClock() {
        return clock;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the abstract type's getters, so another SchedulerConfig implementation
        // with an equal clock and equal values also counts as equal.
        if (o instanceof SchedulerConfig) {
            SchedulerConfig that = (SchedulerConfig) o;
            return (this.clock.equals(that.getClock()))
                    && (this.values.equals(that.getValues()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds in each field hash by multiplying by 1000003 and then XOR-ing, which keeps the
        // hash consistent with equals.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.clock.hashCode();
        h$ *= 1000003;
        h$ ^= this.values.hashCode();
        return h$;
    }

    @Override
    public Map<Priority, SchedulerConfig.SchedulerConfigValue> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "SchedulerConfig{"
                + "clock=" + clock
                + ", "
                + "values=" + values
                + "}";
    }
}
