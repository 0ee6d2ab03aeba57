package dev.glacier.hologram.hologram;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;

/**
 * What a hologram is: its name in the casing it was created with, its place and its lines, and how
 * it is kept in holograms.yml.
 */
public class HologramData {

    private final String name;
    private final List<String> lines;
    private Location location;
    // Kept apart from the location, whose world is null while that world is not loaded.
    private String worldName;

    public HologramData(String name, Location location, List<String> lines) {
        this(name, location.getWorld().getName(), location, lines);
    }

    private HologramData(String name, String worldName, Location location, List<String> lines) {
        this.name = name;
        // An own list, since callers may hand in one that cannot change.
        this.lines = new ArrayList<>(lines);
        this.location = location;
        this.worldName = worldName;
    }

    // ─── yaml ────────────────────────────────────────────────────────────────

    // The section key is lowercased by the manager, so the name is read from the section.
    public static HologramData load(String name, ConfigurationSection section) {
        String worldName = section.getString("world");
        Location location = new Location(Bukkit.getWorld(worldName),
                section.getDouble("x"), section.getDouble("y"), section.getDouble("z"));
        return new HologramData(section.getString("name", name), worldName, location,
                section.getStringList("lines"));
    }

    public void save(ConfigurationSection section) {
        section.set("name", name);
        section.set("world", worldName);
        section.set("x", location.getX());
        section.set("y", location.getY());
        section.set("z", location.getZ());
        section.set("lines", lines);
    }

    // ─── location ────────────────────────────────────────────────────────────

    public Location getLocation() {
        // A world loaded after this hologram was read is found by its saved name.
        if (location.getWorld() == null) {
            location.setWorld(Bukkit.getWorld(worldName));
        }
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
        this.worldName = location.getWorld().getName();
    }

    // ─── lines ───────────────────────────────────────────────────────────────

    public String getName() { return name; }
    public List<String> getLines() { return lines; }
    public int getLineCount() { return lines.size(); }
    public void setLine(int index, String text) { lines.set(index, text); }
    public void addLine(String text) { lines.add(text); }
    public void removeLine(int index) { lines.remove(index); }
    public void insertLine(int index, String text) { lines.add(index, text); }
}
