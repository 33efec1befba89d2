// Stand-in for Forge 47 net.minecraftforge.common.ForgeConfigSpec: typed config values with defaults, ranges, comments.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec implements IConfigSpec<ForgeConfigSpec> {
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = Collections.unmodifiableList(values);
    }

    @Override
    public void loadValues(Map<String, String> raw) {
        for (ConfigValue<?> v : values) {
            String text = raw.get(v.getPathString());
            v.loadFrom(text);
        }
    }

    @Override
    public Map<String, Object> currentValues() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (ConfigValue<?> v : values) {
            out.put(v.getPathString(), v.get());
        }
        return out;
    }

    /**
     * Unlike Forge's builder, this one has no push or pop, so sections can come only from dotted
     * names in a path.
     */
    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String[] pendingComment = new String[0];

        public Builder() {
        }

        public Builder comment(String comment) {
            pendingComment = new String[]{comment};
            return this;
        }

        public Builder comment(String... comment) {
            pendingComment = comment.clone();
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            pendingComment = new String[0];
            return value;
        }

        private List<String> path(String name) {
            return Arrays.asList(name.split("\\."));
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path(path), defaultValue, pendingComment));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path(path), defaultValue, min, max, pendingComment));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(path), defaultValue, min, max, pendingComment));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<>(values));
        }
    }

    /** Host-internal: a TOML scalar as Boolean, Long, Double or String (quotes removed); null if empty. */
    static Object parseScalar(String text) {
        if (text == null) return null;
        String t = text.trim();
        if (t.isEmpty()) return null;
        if (t.length() >= 2 && (t.startsWith("\"") && t.endsWith("\"") || t.startsWith("'") && t.endsWith("'"))) {
            return t.substring(1, t.length() - 1);
        }
        if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
        String n = t.replace("_", "");
        try {
            return Long.valueOf(n);
        } catch (NumberFormatException ignored) {
        }
        try {
            return Double.valueOf(n);
        } catch (NumberFormatException ignored) {
        }
        return t;
    }

    public static class ConfigValue<T> {
        private final List<String> path;
        private final T defaultValue;
        /**
         * The comment lines are stored but nothing here writes them out, whereas Forge puts them
         * above the value in the TOML file.
         */
        private final String[] comment;
        private final Function<String, T> parser;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String[] comment, Function<String, T> parser) {
            this.path = List.copyOf(path);
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.parser = parser;
            this.value = defaultValue;
        }

        /** Host-internal: the dotted path, as a TOML file names it with its section. */
        public String getPathString() {
            return String.join(".", path);
        }

        public T getDefault() {
            return defaultValue;
        }

        public T get() {
            return value;
        }

        /**
         * Forge stores the given value as is, but this stub passes it through correct, so an
         * out-of-range number is clamped and null becomes the default.
         */
        public void set(T value) {
            this.value = correct(value);
        }

        /** Keeps a value valid (ranges clamp; null falls back to the default). */
        protected T correct(T candidate) {
            return candidate == null ? defaultValue : candidate;
        }

        void loadFrom(String text) {
            T parsed = text == null ? null : parser.apply(text);
            value = correct(parsed);
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String[] comment) {
            super(path, defaultValue, comment, text -> parseScalar(text) instanceof Boolean b ? b : null);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max, String[] comment) {
            super(path, defaultValue, comment, text -> parseScalar(text) instanceof Number n
                    ? (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, n.longValue())) : null);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Integer correct(Integer candidate) {
            return candidate == null ? getDefault() : Math.max(min, Math.min(max, candidate));
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max, String[] comment) {
            super(path, defaultValue, comment, text -> parseScalar(text) instanceof Number n ? n.doubleValue() : null);
            this.min = min;
            this.max = max;
        }

        @Override
        protected Double correct(Double candidate) {
            return candidate == null || candidate.isNaN() ? getDefault() : Math.max(min, Math.min(max, candidate));
        }
    }}
