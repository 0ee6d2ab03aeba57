/*
 * Spawns, through the hologram manager, every hologram located in a world as soon as the server
 * reports that world loaded.
 */
package dev.glacier.hologram.listeners;

import dev.glacier.hologram.GlacierHologramPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;

public class WorldLoadListener implements Listener {

    private final GlacierHologramPlugin plugin;

    public WorldLoadListener(GlacierHologramPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onWorldLoad(WorldLoadEvent event) {
        plugin.getHologramManager().spawnForWorld(event.getWorld());
    }
}
