/*
 * Holds every hologram in memory and mirrors it to holograms.yml in the plugin's data folder,
 * under a "holograms" section. loadHolograms fills the map from the file, and saveHolograms
 * rewrites the whole section from the map. createHologram and deleteHologram change the map, spawn
 * or despawn, then save at once. spawnAll first clears tagged stands in all loaded worlds, and
 * reload chains despawn, clear, config reload, load and spawn.
 */
package dev.glacier.hologram.hologram;

import dev.glacier.hologram.GlacierHologramPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataType;

public class HologramManager {

    private final GlacierHologramPlugin plugin;
    /**
     * Keys are lower-cased names, so every lookup ignores case; insertion order is kept for
     * iteration and saving.
     */
    private final Map<String, Hologram> holograms = new LinkedHashMap<>();
    private File hologramsFile;
    /**
     * Null until a load reaches the file read; saveHolograms creates an empty one in that case.
     */
    private FileConfiguration hologramsConfig;

    public HologramManager(GlacierHologramPlugin plugin) {
        this.plugin = plugin;
        this.hologramsFile = new File(plugin.getDataFolder(), "holograms.yml");
    }

    public void loadHolograms() {
        if (!hologramsFile.exists()) {
            try {
                plugin.getDataFolder().mkdirs();
                hologramsFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().log(Level.SEVERE, "Could not create holograms.yml", e);
                // On failure the map and config are left as they were.
                return;
            }
        }

        hologramsConfig = YamlConfiguration.loadConfiguration(hologramsFile);
        // Cleared before reading so entries no longer in the file do not linger.
        holograms.clear();

        ConfigurationSection section = hologramsConfig.getConfigurationSection("holograms");
        if (section == null) {
            return;
        }

        for (String name : section.getKeys(false)) {
            ConfigurationSection holoSection = section.getConfigurationSection(name);
            if (holoSection == null) continue;
            try {
                HologramData data = HologramData.load(name, holoSection);
                // Names differing only by case share a key: with "Spawn" and "spawn" in the file,
                // the one read later replaces the other.
                holograms.put(name.toLowerCase(), new Hologram(plugin, data));
            } catch (Exception e) {
                // A bad entry is logged and skipped so the remaining holograms still load.
                plugin.getLogger().warning("Failed to load hologram: " + name + " — " + e.getMessage());
            }
        }

        plugin.getLogger().info("Loaded " + holograms.size() + " hologram(s).");
    }

    public void saveHolograms() {
        if (hologramsConfig == null) {
            hologramsConfig = new YamlConfiguration();
        }

        // Wiping the section first drops holograms that were deleted from the map.
        hologramsConfig.set("holograms", null);

        for (Map.Entry<String, Hologram> entry : holograms.entrySet()) {
            // Entries are written under the lower-cased key, so "Spawn" is stored as
            // "holograms.spawn".
            ConfigurationSection section = hologramsConfig.createSection("holograms." + entry.getKey());
            entry.getValue().getData().save(section);
        }

        try {
            hologramsConfig.save(hologramsFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "Could not save holograms.yml", e);
        }
    }

    public void spawnAll() {
        // Run first so stands from a previous run are not duplicated; this also removes stands of
        // holograms already spawned, which their own spawn then skips as dead.
        removeOrphanedStands();
        for (Hologram hologram : holograms.values()) {
            try {
                hologram.spawn();
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to spawn hologram: " + hologram.getData().getName());
            }
        }
    }

    public void spawnForWorld(World world) {
        for (Hologram hologram : holograms.values()) {
            Location loc = hologram.getData().getLocation();
            // Holograms whose location has no world are skipped; no orphan sweep is done here.
            if (loc.getWorld() != null && loc.getWorld().equals(world)) {
                hologram.spawn();
            }
        }
    }

    public void despawnAll() {
        for (Hologram hologram : holograms.values()) {
            hologram.despawn();
        }
    }

    // Removes any armor stand tagged as a hologram line, e.g. left over from a previous run.
    public void removeOrphanedStands() {
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                // Any tagged stand is removed regardless of which hologram name it carries.
                if (entity instanceof ArmorStand stand) {
                    if (stand.getPersistentDataContainer().has(
                            Hologram.getHologramKey(), PersistentDataType.STRING)) {
                        stand.remove();
                    }
                }
            }
        }
    }

    public boolean createHologram(String name, Location location, List<String> lines) {
        String key = name.toLowerCase();
        // The duplicate check ignores case, so "Spawn" is refused when "spawn" exists.
        if (holograms.containsKey(key)) {
            return false;
        }

        HologramData data = new HologramData(name, location, lines);
        Hologram hologram = new Hologram(plugin, data);
        holograms.put(key, hologram);
        hologram.spawn();
        saveHolograms();
        return true;
    }

    public boolean deleteHologram(String name) {
        String key = name.toLowerCase();
        Hologram hologram = holograms.remove(key);
        // An unknown name returns false without touching the file.
        if (hologram == null) return false;

        hologram.despawn();
        saveHolograms();
        return true;
    }

    public Hologram getHologram(String name) {
        return holograms.get(name.toLowerCase());
    }

    public boolean hologramExists(String name) {
        return holograms.containsKey(name.toLowerCase());
    }

    public Collection<Hologram> getAllHolograms() {
        // These are read-only views of the live map, so they reflect later changes.
        return Collections.unmodifiableCollection(holograms.values());
    }

    public Set<String> getHologramNames() {
        return Collections.unmodifiableSet(holograms.keySet());
    }

    public void reload() {
        // Stands are despawned before the map is cleared, since afterwards nothing references
        // them; reloading the config lets a new line-spacing apply.
        despawnAll();
        holograms.clear();
        plugin.reloadConfig();
        loadHolograms();
        spawnAll();
    }
}
