// Stand-in (stubs/) of the Paper API's PluginManager: only what GlacierHologram calls.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    // The listener's @EventHandler methods get the events the server fires.
    void registerEvents(Listener listener, Plugin plugin);
}
