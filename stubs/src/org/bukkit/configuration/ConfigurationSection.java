// Stand-in (stubs/) of the Paper API's ConfigurationSection: only what GlacierHologram calls.
package org.bukkit.configuration;

import java.util.List;
import java.util.Set;

public interface ConfigurationSection {

    Set<String> getKeys(boolean deep);
    ConfigurationSection getConfigurationSection(String path);
    ConfigurationSection createSection(String path);

    // A null value removes the path.
    void set(String path, Object value);

    String getString(String path);
    String getString(String path, String def);
    double getDouble(String path);
    double getDouble(String path, double def);
    List<String> getStringList(String path);
}
