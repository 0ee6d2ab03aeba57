/*
 * Represents one named hologram as a column of small, invisible, invulnerable armor stands, one
 * per text line, built from a HologramData. spawn reads the location, lines and configured
 * spacing, creates the stands and keeps them in a list; despawn removes the tracked stands and
 * clears that list, and update chains the two. Each stand carries the hologram's name under a
 * persistent key, so stands left in a world can be found again.
 */
package dev.glacier.hologram.hologram;

import dev.glacier.hologram.GlacierHologramPlugin;
import dev.glacier.hologram.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.persistence.PersistentDataType;

public class Hologram {

    private static final NamespacedKey HOLOGRAM_KEY = new NamespacedKey("glacierhologram", "hologram_name");

    private final GlacierHologramPlugin plugin;
    private final HologramData data;
    private final List<ArmorStand> stands = new ArrayList<>();
    /**
     * True only after spawn placed stands; it stays false when the location has no world.
     */
    private boolean spawned = false;

    public Hologram(GlacierHologramPlugin plugin, HologramData data) {
        this.plugin = plugin;
        this.data = data;
    }

    public void spawn() {
        if (spawned) {
            despawn();
        }

        if (data.getLocation().getWorld() == null) {
            return;
        }

        // Spacing comes from the plugin config, 0.3 if unset; three lines at 0.3 get offsets 0.6,
        // 0.3 and 0.0.
        double lineSpacing = plugin.getConfig().getDouble("line-spacing", 0.3);
        List<String> lines = data.getLines();
        Location base = data.getLocation().clone();

        // The first line sits highest; the last line sits at the base location.
        for (int i = 0; i < lines.size(); i++) {
            // Base is cloned again for each line because Location.add changes the object it is
            // called on.
            Location lineLocation = base.clone().add(0, (lines.size() - 1 - i) * lineSpacing, 0);
            stands.add(spawnStand(lineLocation, lines.get(i)));
        }

        spawned = true;
    }

    private ArmorStand spawnStand(Location location, String text) {
        ArmorStand stand = (ArmorStand) location.getWorld().spawnEntity(location, EntityType.ARMOR_STAND);
        stand.setVisible(false);
        stand.setGravity(false);
        stand.setSmall(true);
        stand.setCanPickupItems(false);
        stand.setInvulnerable(true);
        stand.setCollidable(false);
        stand.getPersistentDataContainer().set(HOLOGRAM_KEY, PersistentDataType.STRING, data.getName());

        // Blank or null lines still get a stand, which keeps the other lines' spacing, but show no
        // name.
        if (text == null || text.trim().isEmpty()) {
            stand.customName(Component.empty());
            stand.setCustomNameVisible(false);
        } else {
            stand.customName(ColorUtil.colorizeComponent(text));
            stand.setCustomNameVisible(true);
        }

        return stand;
    }

    public void despawn() {
        for (ArmorStand stand : stands) {
            if (stand != null && !stand.isDead()) {
                stand.remove();
            }
        }
        stands.clear();
        spawned = false;
    }

    public void update() {
        despawn();
        spawn();
    }

    public HologramData getData() { return data; }
    public boolean isSpawned() { return spawned; }
    public static NamespacedKey getHologramKey() { return HOLOGRAM_KEY; }
}
