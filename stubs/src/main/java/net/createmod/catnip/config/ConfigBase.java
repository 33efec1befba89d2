// Stand-in for catnip's ConfigBase (Create 6 configs): named config values with defaults.
package net.createmod.catnip.config;

public abstract class ConfigBase {

    protected ConfigBool b(boolean current, String name, String... comment) {
        return new ConfigBool(name, current);
    }

    public static class ConfigBool {
        private final String name;
        private boolean value;

        public ConfigBool(String name, boolean value) {
            this.name = name;
            this.value = value;
        }

        public Boolean get() {
            return value;
        }
    }
}
