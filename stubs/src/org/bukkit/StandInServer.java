// Stand-in (stubs/) of a Paper server, not a Minecraft server: it does the host's part for the
// plug-in and no more. It makes the world "world", loads the plug-in that plugin.yml names,
// enables it, takes console lines (listed in the README) until "stop" or the end of input, and
// disables it.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements PluginManager {

    private final File folder;
    private final Consumer<String> out;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Set<String> denied = new HashSet<>();
    private final Steve steve = new Steve();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { out.accept(message); }
        public boolean hasPermission(String permission) { return true; }
    };
    private JavaPlugin plugin;

    public StandInServer(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "run"), System.out::println);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.handle(line);
            } catch (Exception e) {
                System.out.println("Error: " + e);
            }
        }
        server.stop();
    }

    // ─── start and stop ──────────────────────────────────────────────────────

    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Bukkit.worlds.clear();
        Bukkit.worlds.add(new StandInWorld("world"));
        Bukkit.pluginManager = this;
        steve.location = new Location(Bukkit.getWorld("world"), 0, 64, 0);

        Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        Map<String, PluginCommand> byName = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, entry) -> {
            PluginCommand command = new PluginCommand();
            byName.put(name, command);
            commands.put(name, command);
            ((List<String>) entry.getOrDefault("aliases", List.of())).forEach(alias -> commands.put(alias, command));
        });
        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(folder, "plugins/" + name), byName);
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    // ─── console lines ───────────────────────────────────────────────────────

    public void handle(String line) throws Exception {
        String[] words = line.split(" ");
        switch (words[0]) {
            case "console" -> dispatch(console, line.substring(8), false);
            case "tab" -> dispatch(steve, line.substring(4), true);
            case "pos" -> steve.location = new Location(Bukkit.getWorld(words[1]), Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            case "deny" -> denied.add(words[1]);
            case "load" -> loadWorld(words[1]);
            case "stands" -> printStands();
            default -> dispatch(steve, line, false);
        }
    }

    // A trailing space is an empty last argument when completing, as in the chat box.
    private void dispatch(CommandSender sender, String text, boolean complete) {
        String[] words = text.substring(text.startsWith("/") ? 1 : 0).split(" ", complete ? -1 : 0);
        // The label is looked up lowercased but handed to the plug-in as typed.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            out.accept("Unknown command: " + words[0]);
            return;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (complete) {
            out.accept(command.tabComplete(sender, words[0], args).toString());
        } else {
            command.execute(sender, words[0], args);
        }
    }

    private void loadWorld(String name) throws Exception {
        if (Bukkit.getWorld(name) != null) return;
        World world = new StandInWorld(name);
        Bukkit.worlds.add(world);
        WorldLoadEvent event = new WorldLoadEvent(world);
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                // Handlers are invoked by reflection in whatever order getMethods gives, with none
                // of the event priorities that Paper applies.
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    private void printStands() {
        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                // The player is never put in a world's entity list, unlike on Paper, where players
                // are counted among a world's entities, so every entry here is a stand.
                Stand stand = (Stand) entity;
                out.accept(world.getName() + " " + stand.location.getX() + " " + stand.location.getY() + " "
                        + stand.location.getZ() + " " + LegacyComponentSerializer.legacyAmpersand().serialize(stand.name)
                        + (stand.nameVisible ? " visible" : " hidden"));
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    // ─── worlds and entities ─────────────────────────────────────────────────

    private static class StandInWorld implements World {

        private final String name;
        private final List<Entity> entities = new ArrayList<>();

        StandInWorld(String name) { this.name = name; }

        public String getName() { return name; }
        public List<Entity> getEntities() { return new ArrayList<>(entities); }

        // Armor stands are the only type there is.
        public Entity spawnEntity(Location location, EntityType type) {
            Stand stand = new Stand();
            stand.location = location.clone();
            entities.add(stand);
            return stand;
        }
    }

    // Each entity is its own data container.
    private abstract static class StandInEntity implements Entity, PersistentDataContainer {

        Location location;
        boolean dead;
        private final Map<NamespacedKey, Object> data = new HashMap<>();

        public Location getLocation() { return location.clone(); }
        public boolean isDead() { return dead; }
        public PersistentDataContainer getPersistentDataContainer() { return this; }

        /**
         * Only the stored location changes; the entity stays in the list of the world it was
         * spawned in, unlike Paper, where a teleport into another world moves the entity there.
         */
        public boolean teleport(Location to) {
            location = to.clone();
            return true;
        }

        public void remove() {
            dead = true;
            ((StandInWorld) location.getWorld()).entities.remove(this);
        }

        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            data.put(key, value);
        }

        public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
            return type.getComplexType().isInstance(data.get(key));
        }
    }

    private static class Stand extends StandInEntity implements ArmorStand {

        boolean visible = true;
        boolean gravity = true;
        boolean small;
        boolean canPickupItems;
        boolean invulnerable;
        boolean collidable = true;
        boolean nameVisible;
        Component name;

        public void setVisible(boolean visible) { this.visible = visible; }
        public void setGravity(boolean gravity) { this.gravity = gravity; }
        public void setSmall(boolean small) { this.small = small; }
        public void setCanPickupItems(boolean pickup) { this.canPickupItems = pickup; }
        public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
        public void setCollidable(boolean collidable) { this.collidable = collidable; }
        public void customName(Component name) { this.name = name; }
        public void setCustomNameVisible(boolean visible) { this.nameVisible = visible; }
    }

    // The player Steve, who has every permission that "deny" did not take.
    private class Steve extends StandInEntity implements Player {

        public void sendMessage(String message) { out.accept(message); }
        /**
         * Any permission that no deny line named is granted, with no defaults or operator status
         * as on Paper.
         */
        public boolean hasPermission(String permission) { return !denied.contains(permission); }
    }
}
