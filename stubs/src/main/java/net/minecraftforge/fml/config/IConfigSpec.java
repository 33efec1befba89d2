// Stand-in for Forge 47 net.minecraftforge.fml.config.IConfigSpec: a config spec that can load values.
package net.minecraftforge.fml.config;

import java.util.Map;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    /** Host-internal: apply "path -> raw text" values read from a file (missing paths keep defaults). */
    void loadValues(Map<String, String> values);

    /** Host-internal: the current values by dotted path, for the launcher's report. */
    Map<String, Object> currentValues();
}
