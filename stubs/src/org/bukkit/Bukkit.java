// Stand-in (stubs/) of the Paper API's Bukkit: only what GlacierHologram calls.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {

    // Set by StandInServer.
    static final List<World> worlds = new ArrayList<>();
    static PluginManager pluginManager;

    private Bukkit() {}

    public static List<World> getWorlds() { return new ArrayList<>(worlds); }

    public static World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    public static PluginManager getPluginManager() { return pluginManager; }
}
