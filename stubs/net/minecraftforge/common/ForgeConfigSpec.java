// Stand-in for Forge's ForgeConfigSpec: a tree of named values with defaults and ranges. A value's
// get() throws until the spec is loaded, as in Forge; load() gives every value its default or the
// given setting, corrected into its range.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) {
        this.values = values;
        for (ConfigValue<?> v : values.values()) v.spec = this;
    }

    /** Loads the spec as Forge does from its file: each value takes its setting or its default. */
    public void load(Map<String, ?> settings) {
        for (Map.Entry<String, ConfigValue<?>> e : values.entrySet()) e.getValue().load(settings.get(e.getKey()));
        loaded = true;
    }

    public static class Builder {
        private final List<String> path = new ArrayList<>();
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();
        /** The comment is written into the config file, which this stand-in has none of. */
        public Builder comment(String comment) { return this; }

        public Builder push(String section) {
            for (String part : section.split("\\.")) path.add(part);
            return this;
        }

        public Builder pop() { return pop(1); }

        public Builder pop(int count) {
            if (count > path.size()) throw new IllegalArgumentException("Attempted to pop " + count + " elements when only " + path.size() + " elements on the stack");
            for (int i = 0; i < count; i++) path.remove(path.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(String name, V value) {
            List<String> full = new ArrayList<>(path);
            full.add(name);
            values.put(String.join(".", full), value);
            return value;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) { return add(name, new ConfigValue<>(defaultValue, null, null)); }

        public BooleanValue define(String name, boolean defaultValue) { return add(name, new BooleanValue(defaultValue)); }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) { return add(name, new IntValue(defaultValue, min, max)); }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) { return add(name, new DoubleValue(defaultValue, min, max)); }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(new LinkedHashMap<>(values)); }
    }

    public static class ConfigValue<T> {
        private final T defaultValue;
        private final Comparable<T> min;
        private final Comparable<T> max;
        ForgeConfigSpec spec;
        private T value;

        ConfigValue(T defaultValue, Comparable<T> min, Comparable<T> max) {
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
        }

        public T get() {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot get config value before config is loaded.");
            return value;
        }

        public void set(T value) {
            if (spec == null || !spec.loaded) throw new IllegalStateException("Cannot set config value before config is loaded.");
            this.value = value;
        }

        @SuppressWarnings("unchecked")
        void load(Object setting) {
            T v = setting == null || !defaultValue.getClass().isInstance(setting) ? defaultValue : (T) setting;
            // An out-of-range setting falls back to the default here: with range 1 to 10 and
            // default 5, a setting of 20 becomes 5, while Forge's range correction clamps it to
            // the nearer bound, 10.
            if ((min != null && min.compareTo(v) > 0) || (max != null && max.compareTo(v) < 0)) v = defaultValue;
            this.value = v;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(boolean defaultValue) { super(defaultValue, null, null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(int defaultValue, int min, int max) { super(defaultValue, min, max); }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(double defaultValue, double min, double max) { super(defaultValue, min, max); }
    }
}
