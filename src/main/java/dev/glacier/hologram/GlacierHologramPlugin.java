package dev.glacier.hologram;

import dev.glacier.hologram.commands.HologramCommand;
import dev.glacier.hologram.hologram.HologramManager;
import dev.glacier.hologram.listeners.WorldLoadListener;
import dev.glacier.hologram.util.ColorUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's main class: it loads and spawns the saved holograms, serves /hologram and removes
 * every hologram stand when the server stops.
 */
public class GlacierHologramPlugin extends JavaPlugin {

    private HologramManager hologramManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        hologramManager = new HologramManager(this);
        hologramManager.loadHolograms();
        hologramManager.spawnAll();

        // Built after the manager, since the command fetches it in its constructor.
        HologramCommand command = new HologramCommand(this);
        PluginCommand hologram = getCommand("hologram");
        hologram.setExecutor(command);
        hologram.setTabCompleter(command);
        Bukkit.getPluginManager().registerEvents(new WorldLoadListener(this), this);
    }

    @Override
    public void onDisable() {
        if (hologramManager != null) {
            hologramManager.despawnAll();
        }
    }

    public HologramManager getHologramManager() { return hologramManager; }

    // ─── messages ────────────────────────────────────────────────────────────

    // messages.<key> behind the prefix; the arguments after the key are placeholder, value pairs.
    public String getMessage(String key, String... replacements) {
        String message = getConfig().getString("messages.prefix", "")
                + getConfig().getString("messages." + key, key);
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            message = message.replace(replacements[i], replacements[i + 1]);
        }
        return ColorUtil.colorize(message);
    }
}
