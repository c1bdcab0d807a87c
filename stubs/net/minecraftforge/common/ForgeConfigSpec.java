// Stand-in for Forge's ForgeConfigSpec: typed config values kept in a TOML file through night-config.
package net.minecraftforge.common;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class ForgeConfigSpec {

    private final List<ConfigValue<?>> values;
    /** Null until the host loads the file; until then values live in memory only. */
    private CommentedFileConfig file;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    /** Reads the file, creating it when missing; a value missing or out of range is put back to its default. */
    public void load(Path path) {
        path.toFile().getParentFile().mkdirs();
        file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().preserveInsertionOrder().build();
        file.load();
        boolean corrected = false;
        for (ConfigValue<?> value : values) {
            corrected |= value.read();
        }
        if (corrected) file.save();
    }

    public static class ConfigValue<T> {
        ForgeConfigSpec spec;
        List<String> path;
        String comment;
        T defaultValue;
        T value;
        /** The file's raw value as a T, or null when it is missing or invalid. */
        Function<Object, T> check;

        /**
         * Before load this gives the default, unlike Forge, which throws until the config is
         * loaded.
         */
        public T get() {
            return value;
        }

        public void set(T newValue) {
            value = newValue;
            if (spec.file != null) spec.file.set(path, newValue);
        }

        public void save() {
            if (spec.file != null) spec.file.save();
        }

        private boolean read() {
            T read = check.apply(spec.file.get(path));
            value = read != null ? read : defaultValue;
            spec.file.set(path, value);
            spec.file.setComment(path, comment);
            return read == null;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class Builder {
        private final List<String> section = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String comment = "";

        /**
         * A dotted name stays one section here; Forge splits it on dots into nested sections.
         */
        public Builder push(String name) {
            section.add(name);
            return this;
        }

        /**
         * Popping with no section open throws IndexOutOfBoundsException here, not Forge's
         * IllegalArgumentException.
         */
        public Builder pop() {
            section.remove(section.size() - 1);
            return this;
        }

        public Builder comment(String... lines) {
            comment = String.join("\n", lines);
            return this;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return define(new DoubleValue(), name, defaultValue,
                    raw -> raw instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max ? n.doubleValue() : null);
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return define(new IntValue(), name, defaultValue,
                    raw -> raw instanceof Integer n && n >= min && n <= max ? n : null);
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return define(new BooleanValue(), name, defaultValue, raw -> raw instanceof Boolean b ? b : null);
        }

        private <T, V extends ConfigValue<T>> V define(V value, String name, T defaultValue, Function<Object, T> check) {
            value.path = new ArrayList<>(section);
            value.path.add(name);
            value.comment = comment;
            value.defaultValue = defaultValue;
            value.value = defaultValue;
            value.check = check;
            comment = "";
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(values);
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }
}
