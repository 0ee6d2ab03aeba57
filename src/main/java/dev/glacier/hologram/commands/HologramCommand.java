/*
 * Handles the hologram command and its tab completion. onCommand checks the base permission,
 * lowercases the first argument and dispatches to one private handler per subcommand; a missing or
 * unknown subcommand falls back to the help text. Each handler checks its argument count and looks
 * up the hologram through the shared HologramManager before acting. Commands that change a
 * hologram alter its HologramData, call update() on the Hologram, then call saveHolograms(), in
 * that order. Message text comes from plugin.getMessage keys or from config paths under messages.,
 * with {placeholders} substituted and & color codes passed through ColorUtil.colorize.
 */
package dev.glacier.hologram.commands;

import dev.glacier.hologram.GlacierHologramPlugin;
import dev.glacier.hologram.hologram.Hologram;
import dev.glacier.hologram.hologram.HologramData;
import dev.glacier.hologram.hologram.HologramManager;
import dev.glacier.hologram.util.ColorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Serves as both executor and tab completer. It keeps no state between calls beyond the two final
 * references, so every call works from its arguments and the manager alone.
 */
public class HologramCommand implements CommandExecutor, TabCompleter {

    /**
     * Source of every message lookup and config read in this class, including the prefix and the
     * spawn height offset.
     */
    private final GlacierHologramPlugin plugin;
    /**
     * Fetched once in the constructor and reused by every handler and by tab completion, so the
     * plugin's manager must already exist when this command is built.
     */
    private final HologramManager manager;
    /**
     * Suggestions for the first argument only. The aliases remove and delline still dispatch in
     * onCommand but are not offered here. help is offered and reaches sendHelp through the default
     * branch.
     */
    private static final List<String> SUBCOMMANDS = Arrays.asList(
            "create", "delete", "edit", "setline", "addline", "removeline", "insertline",
            "list", "info", "teleport", "tp", "move", "near", "reload", "help"
    );

    public HologramCommand(GlacierHologramPlugin plugin) {
        this.plugin = plugin;
        this.manager = plugin.getHologramManager();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Permission gate for every subcommand; reload checks a second permission on top of this
        // one.
        if (!sender.hasPermission("glacierhologram.use")) {
            sender.sendMessage(plugin.getMessage("no-permission"));
            return true;
        }

        if (args.length == 0) {
            sendHelp(sender, label);
            return true;
        }

        // Lowercased so subcommands match in any case, e.g. CREATE and Create both reach
        // cmdCreate; the hologram name in args[1] is passed on unchanged.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "create" -> cmdCreate(sender, args, label);
            case "delete", "remove" -> cmdDelete(sender, args);
            case "edit", "setline" -> cmdEdit(sender, args);
            case "addline" -> cmdAddLine(sender, args);
            case "removeline", "delline" -> cmdRemoveLine(sender, args);
            case "insertline" -> cmdInsertLine(sender, args);
            case "list" -> cmdList(sender, args);
            case "info" -> cmdInfo(sender, args);
            case "teleport", "tp" -> cmdTeleport(sender, args);
            case "move" -> cmdMove(sender, args);
            case "near" -> cmdNear(sender, args);
            case "reload" -> cmdReload(sender);
            // Any unrecognised word, including help itself, shows the help text.
            default -> sendHelp(sender, label);
        }
        // Every path returns true, so Bukkit never prints the usage string from the plugin
        // description; each handler sends its own usage message instead.
        return true;
    }

    // ─── create ──────────────────────────────────────────────────────────────

    private void cmdCreate(CommandSender sender, String[] args, String label) {
        // Needs a Player because the spawn point is taken from where the sender stands.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.getMessage("players-only"));
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(plugin.getMessage("usage-create"));
            return;
        }

        String name = args[1];
        // Checked first so an existing hologram is reported by name rather than being passed to
        // createHologram.
        if (manager.hologramExists(name)) {
            sender.sendMessage(plugin.getMessage("hologram-exists", "{name}", name));
            return;
        }

        // The hologram is placed spawn-height-offset above the player, 1.5 blocks unless
        // configured. A player standing at y 64 gets a hologram at y 65.5. cmdMove uses the same
        // offset.
        double heightOffset = plugin.getConfig().getDouble("spawn-height-offset", 1.5);
        Location loc = player.getLocation().add(0, heightOffset, 0);

        // Default line: the hologram's name in aqua
        List<String> defaultLines = Collections.singletonList("&b" + name);

        // A success message is sent only when createHologram returns true; on false nothing is
        // sent from here.
        if (manager.createHologram(name, loc, defaultLines)) {
            sender.sendMessage(plugin.getMessage("hologram-created", "{name}", name));
        }
    }

    // ─── delete ──────────────────────────────────────────────────────────────

    private void cmdDelete(CommandSender sender, String[] args) {
        if (args.length < 2) { sender.sendMessage(plugin.getMessage("usage-delete")); return; }
        String name = args[1];
        // The result of deleteHologram is not used, so this separate existence check is what
        // decides between the not-found and deleted messages.
        if (!manager.hologramExists(name)) {
            sender.sendMessage(plugin.getMessage("hologram-not-found", "{name}", name));
            return;
        }
        manager.deleteHologram(name);
        sender.sendMessage(plugin.getMessage("hologram-deleted", "{name}", name));
    }

    // ─── edit ────────────────────────────────────────────────────────────────

    private void cmdEdit(CommandSender sender, String[] args) {
        // Needs the subcommand, the name, a line number and at least one word of text.
        if (args.length < 4) { sender.sendMessage(plugin.getMessage("usage-edit")); return; }
        String name = args[1];
        Hologram hologram = manager.getHologram(name);
        if (hologram == null) { sender.sendMessage(plugin.getMessage("hologram-not-found", "{name}", name)); return; }

        int lineNumber;
        try { lineNumber = Integer.parseInt(args[2]); }
        catch (NumberFormatException e) {
            sender.sendMessage(plugin.getMessage("invalid-number", "{input}", args[2]));
            return;
        }

        int lineCount = hologram.getData().getLineCount();
        // Users count lines from 1, and the valid range is 1 through the current count. A hologram
        // with no lines therefore rejects every number and reports a max of 0.
        if (lineNumber < 1 || lineNumber > lineCount) {
            sender.sendMessage(plugin.getMessage("invalid-line", "{max}", String.valueOf(lineCount)));
            return;
        }

        // Everything after the line number is rejoined with single spaces. For example, args edit,
        // sign, 2, &aHello, world give the text &aHello world, written to index 1.
        String text = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
        hologram.getData().setLine(lineNumber - 1, text);
        // The data is changed first, update() is called after it, and saveHolograms() comes last.
        // The addline, removeline, insertline and move handlers keep this same sequence.
        hologram.update();
        manager.saveHolograms();
        sender.sendMessage(plugin.getMessage("line-edited", "{line}", String.valueOf(lineNumber), "{name}", name));
    }

    // ─── addline ─────────────────────────────────────────────────────────────

    private void cmdAddLine(CommandSender sender, String[] args) {
        // Needs the name plus at least one word. The text joined from index 2 onward is appended
        // after the last line.
        if (args.length < 3) { sender.sendMessage(plugin.getMessage("usage-addline")); return; }
        String name = args[1];
        Hologram hologram = manager.getHologram(name);
        if (hologram == null) { sender.sendMessage(plugin.getMessage("hologram-not-found", "{name}", name)); return; }

        String text = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        hologram.getData().addLine(text);
        hologram.update();
        manager.saveHolograms();
        sender.sendMessage(plugin.getMessage("line-added", "{name}", name));
    }

    // ─── removeline ──────────────────────────────────────────────────────────

    private void cmdRemoveLine(CommandSender sender, String[] args) {
        if (args.length < 3) { sender.sendMessage(plugin.getMessage("usage-removeline")); return; }
        String name = args[1];
        Hologram hologram = manager.getHologram(name);
        if (hologram == null) { sender.sendMessage(plugin.getMessage("hologram-not-found", "{name}", name)); return; }

        int lineNumber;
        try { lineNumber = Integer.parseInt(args[2]); }
        catch (NumberFormatException e) {
            sender.sendMessage(plugin.getMessage("invalid-number", "{input}", args[2]));
            return;
        }

        int lineCount = hologram.getData().getLineCount();
        // Same 1-based range as edit. An empty hologram rejects every number here as well.
        if (lineNumber < 1 || lineNumber > lineCount) {
            sender.sendMessage(plugin.getMessage("invalid-line", "{max}", String.valueOf(lineCount)));
            return;
        }

        hologram.getData().removeLine(lineNumber - 1);
        hologram.update();
        manager.saveHolograms();
        sender.sendMessage(plugin.getMessage("line-removed", "{line}", String.valueOf(lineNumber), "{name}", name));
    }

    // ─── insertline ──────────────────────────────────────────────────────────

    private void cmdInsertLine(CommandSender sender, String[] args) {
        if (args.length < 4) { sender.sendMessage(plugin.getMessage("usage-insertline")); return; }
        String name = args[1];
        Hologram hologram = manager.getHologram(name);
        if (hologram == null) { sender.sendMessage(plugin.getMessage("hologram-not-found", "{name}", name)); return; }

        int lineNumber;
        try { lineNumber = Integer.parseInt(args[2]); }
        catch (NumberFormatException e) {
            sender.sendMessage(plugin.getMessage("invalid-number", "{input}", args[2]));
            return;
        }

        int lineCount = hologram.getData().getLineCount();
        // Unlike edit and removeline, one past the end is allowed. With 3 lines, number 4 becomes
        // index 3 and places the text after the last line, while 1 puts it first.
        if (lineNumber < 1 || lineNumber > lineCount + 1) {
            sender.sendMessage(plugin.getMessage("invalid-line", "{max}", String.valueOf(lineCount + 1)));
            return;
        }

        String text = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
        hologram.getData().insertLine(lineNumber - 1, text);
        hologram.update();
        manager.saveHolograms();
        sender.sendMessage(plugin.getMessage("line-inserted", "{name}", name));
    }

    // ─── list ────────────────────────────────────────────────────────────────

    private void cmdList(CommandSender sender, String[] args) {
        Collection<Hologram> all = manager.getAllHolograms();
        // Returning early on an empty set keeps maxPage at least 1 below, so page stays at least 1
        // and start never goes negative.
        if (all.isEmpty()) { sender.sendMessage(plugin.getMessage("no-holograms")); return; }

        int page = 1;
        if (args.length >= 2) {
            // Zero or negative pages clamp to 1. Input that is not a number is ignored, and page 1
            // is shown.
            try { page = Math.max(1, Integer.parseInt(args[1])); }
            catch (NumberFormatException ignored) {}
        }

        // Copied into a list for index access; the order is whatever order getAllHolograms
        // iterates in.
        List<Hologram> list = new ArrayList<>(all);
        int perPage = 10;
        // Rounds up so a partial last page counts: 23 holograms give 3 pages. Asking for page 5 is
        // clamped to 3, giving start 20 and end 23.
        int maxPage = (int) Math.ceil((double) list.size() / perPage);
        page = Math.min(page, maxPage);

        int start = (page - 1) * perPage;
        int end = Math.min(start + perPage, list.size());

        // The header is colorized before {page} and {max} are filled in. Entries below are filled
        // in first and colorized after, so color codes inside hologram names take effect there.
        sender.sendMessage(ColorUtil.colorize(
                plugin.getConfig().getString("messages.prefix", "") +
                plugin.getConfig().getString("messages.list-header", "--- Holograms ---")
        ).replace("{page}", String.valueOf(page)).replace("{max}", String.valueOf(maxPage)));

        for (int i = start; i < end; i++) {
            HologramData data = list.get(i).getData();
            Location loc = data.getLocation();
            // The entry template is read from config again for each hologram on the page.
            String entry = plugin.getConfig().getString("messages.prefix", "") +
                    plugin.getConfig().getString("messages.list-entry", "- {name}");
            // A null world prints ? instead of a world name, and coordinates are shown to one
            // decimal place.
            sender.sendMessage(ColorUtil.colorize(entry
                    .replace("{name}", data.getName())
                    .replace("{world}", loc.getWorld() != null ? loc.getWorld().getName() : "?")
                    .replace("{x}", String.format("%.1f", loc.getX()))
                    .replace("{y}", String.format("%.1f", loc.getY()))
                    .replace("{z}", String.format("%.1f", loc.getZ()))));
        }
    }

    // ─── info ────────────────────────────────────────────────────────────────

    private void cmdInfo(CommandSender sender, String[] args) {
        if (args.length < 2) { sender.sendMessage(plugin.getMessage("usage-info")); return; }
        String name = args[1];
        Hologram hologram = manager.getHologram(name);
        if (hologram == null) { sender.sendMessage(plugin.getMessage("hologram-not-found", "{name}", name)); return; }

        HologramData data = hologram.getData();
        Location loc = data.getLocation();
        // The configured prefix is put in front of every info message, including the header and
        // each numbered line.
        String prefix = plugin.getConfig().getString("messages.prefix", "");

        sender.sendMessage(ColorUtil.colorize(prefix +
                plugin.getConfig().getString("messages.info-header", "--- {name} ---").replace("{name}", data.getName())));
        sender.sendMessage(ColorUtil.colorize(prefix +
                plugin.getConfig().getString("messages.info-world", "&7World: &e{world}")
                        .replace("{world}", loc.getWorld() != null ? loc.getWorld().getName() : "?")));
        // Info shows coordinates to two decimals, while list shows them to one.
        sender.sendMessage(ColorUtil.colorize(prefix +
                plugin.getConfig().getString("messages.info-location", "&7Location: &e{x}&7, &e{y}&7, &e{z}")
                        .replace("{x}", String.format("%.2f", loc.getX()))
                        .replace("{y}", String.format("%.2f", loc.getY()))
                        .replace("{z}", String.format("%.2f", loc.getZ()))));
        sender.sendMessage(ColorUtil.colorize(prefix +
                plugin.getConfig().getString("messages.info-lines", "&7Lines: &e{count}")
                        .replace("{count}", String.valueOf(data.getLineCount()))));

        List<String> lines = data.getLines();
        String lineFormat = plugin.getConfig().getString("messages.info-line", "  &8{num}. &f{text}");
        // Lines are numbered from 1, matching the numbers that edit, removeline and insertline
        // accept.
        for (int i = 0; i < lines.size(); i++) {
            sender.sendMessage(ColorUtil.colorize(prefix +
                    lineFormat.replace("{num}", String.valueOf(i + 1)).replace("{text}", lines.get(i))));
        }
    }

    // ─── teleport ────────────────────────────────────────────────────────────

    private void cmdTeleport(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) { sender.sendMessage(plugin.getMessage("players-only")); return; }
        if (args.length < 2) { sender.sendMessage(plugin.getMessage("usage-tp")); return; }

        String name = args[1];
        Hologram hologram = manager.getHologram(name);
        if (hologram == null) { sender.sendMessage(plugin.getMessage("hologram-not-found", "{name}", name)); return; }

        Location loc = hologram.getData().getLocation();
        // Teleports to the exact stored location. For holograms placed by create or move, that is
        // the offset height above where a player stood.
        player.teleport(loc);
        sender.sendMessage(plugin.getMessage("teleported", "{name}", name));
    }

    // ─── move ────────────────────────────────────────────────────────────────

    private void cmdMove(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) { sender.sendMessage(plugin.getMessage("players-only")); return; }
        if (args.length < 2) { sender.sendMessage(plugin.getMessage("usage-move")); return; }

        String name = args[1];
        Hologram hologram = manager.getHologram(name);
        if (hologram == null) { sender.sendMessage(plugin.getMessage("hologram-not-found", "{name}", name)); return; }

        // Same offset as cmdCreate, so moving a hologram to where you stand puts it where create
        // would have placed it.
        double heightOffset = plugin.getConfig().getDouble("spawn-height-offset", 1.5);
        Location newLoc = player.getLocation().add(0, heightOffset, 0);
        hologram.getData().setLocation(newLoc);
        hologram.update();
        manager.saveHolograms();
        sender.sendMessage(plugin.getMessage("hologram-moved", "{name}", name));
    }

    // ─── near ────────────────────────────────────────────────────────────────

    private void cmdNear(CommandSender sender, String[] args) {
        if (!(sender instanceof Player player)) { sender.sendMessage(plugin.getMessage("players-only")); return; }

        // Default radius of 20 blocks. A value that does not parse leaves the default, and a
        // negative one matches nothing because distances are never negative.
        double radius = 20.0;
        if (args.length >= 2) {
            try { radius = Double.parseDouble(args[1]); } catch (NumberFormatException ignored) {}
        }

        Location playerLoc = player.getLocation();
        String prefix = plugin.getConfig().getString("messages.prefix", "");

        // Matching entries are collected first so the code can choose between the none message and
        // the header before sending anything.
        List<String> found = new ArrayList<>();
        for (Hologram hologram : manager.getAllHolograms()) {
            Location loc = hologram.getData().getLocation();
            // Holograms with no world, or in another world, are skipped before distance is
            // measured, since Location.distance throws IllegalArgumentException across worlds.
            if (loc.getWorld() == null || !loc.getWorld().equals(playerLoc.getWorld())) continue;
            double dist = playerLoc.distance(loc);
            if (dist <= radius) {
                found.add(ColorUtil.colorize(prefix + plugin.getConfig()
                        .getString("messages.near-entry", "- {name} ({distance}m)")
                        .replace("{name}", hologram.getData().getName())
                        .replace("{distance}", String.format("%.1f", dist))));
            }
        }

        if (found.isEmpty()) {
            // {radius} is shown cut down to a whole number, so a radius of 7.9 appears as 7.
            sender.sendMessage(ColorUtil.colorize(prefix +
                    plugin.getConfig().getString("messages.near-none", "&7None found.")
                            .replace("{radius}", String.valueOf((int) radius))));
        } else {
            sender.sendMessage(ColorUtil.colorize(prefix +
                    plugin.getConfig().getString("messages.near-header", "&7Nearby holograms:")
                            .replace("{radius}", String.valueOf((int) radius))));
            // Entries were already prefixed and colorized while collecting, so they are sent as
            // they are.
            found.forEach(sender::sendMessage);
        }
    }

    // ─── reload ──────────────────────────────────────────────────────────────

    private void cmdReload(CommandSender sender) {
        // Second permission check, on top of glacierhologram.use from onCommand.
        if (!sender.hasPermission("glacierhologram.reload")) {
            sender.sendMessage(plugin.getMessage("no-permission"));
            return;
        }
        manager.reload();
        sender.sendMessage(plugin.getMessage("plugin-reloaded"));
    }

    // ─── help ────────────────────────────────────────────────────────────────

    private void sendHelp(CommandSender sender, String label) {
        // The help prefix is fixed here rather than read from messages.prefix. label is the alias
        // the sender typed, so the help text repeats the same command name back.
        String prefix = "&8[&bGlacier&3Hologram&8] &7";
        String command = "&b/" + label + " ";

        sender.sendMessage(ColorUtil.colorize("&8&m---------&r &bGlacierHologram &7Help &8&m---------"));
        sender.sendMessage(ColorUtil.colorize(prefix + command + "create <name> &8- &7Create a hologram"));
        sender.sendMessage(ColorUtil.colorize(prefix + command + "delete <name> &8- &7Delete a hologram"));
        sender.sendMessage(ColorUtil.colorize(prefix + command + "addline <name> <text> &8- &7Add a line"));
        sender.sendMessage(ColorUtil.colorize(prefix + command + "edit <name> <line> <text> &8- &7Edit a line"));
        sender.sendMessage(ColorUtil.colorize(prefix + command + "removeline <name> <line> &8- &7Remove a line"));
        sender.sendMessage(ColorUtil.colorize(prefix + command + "insertline <name> <line> <text> &8- &7Insert a line"));
        sender.sendMessage(ColorUtil.colorize(prefix + command + "move <name> &8- &7Move hologram to your location"));
        sender.sendMessage(ColorUtil.colorize(prefix + command + "teleport <name> &8- &7Teleport to a hologram"));
        sender.sendMessage(ColorUtil.colorize(prefix + command + "near [radius] &8- &7List nearby holograms"));
        sender.sendMessage(ColorUtil.colorize(prefix + command + "info <name> &8- &7Show hologram info"));
        sender.sendMessage(ColorUtil.colorize(prefix + command + "list [page] &8- &7List all holograms"));
        sender.sendMessage(ColorUtil.colorize(prefix + command + "reload &8- &7Reload the plugin"));
        sender.sendMessage(ColorUtil.colorize("&8&m-------------------------------------"));
    }

    // ─── Tab Completion ──────────────────────────────────────────────────────

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Without the base permission, nothing is suggested.
        if (!sender.hasPermission("glacierhologram.use")) return Collections.emptyList();

        if (args.length == 1) {
            // The typed prefix is lowercased to match the lowercase entries in SUBCOMMANDS; an
            // empty first argument matches them all.
            return SUBCOMMANDS.stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }

        if (args.length == 2) {
            String sub = args[0].toLowerCase();
            // Subcommands whose second argument is a hologram name. create, near, list and the
            // alias delline get no name suggestions.
            if (List.of("delete", "remove", "edit", "setline", "addline",
                    "removeline", "insertline", "info", "teleport", "tp", "move").contains(sub)) {
                // Names are kept when they start with the lowercased typed prefix.
                return manager.getHologramNames().stream()
                        .filter(n -> n.startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            }
        }

        if (args.length == 3) {
            String sub = args[0].toLowerCase();
            // Offers line numbers 1 through the current count for these subcommands, insertline
            // included, even though insertline also accepts one more. Nothing is offered if the
            // named hologram does not exist.
            if (List.of("edit", "setline", "removeline", "insertline").contains(sub)) {
                Hologram hologram = manager.getHologram(args[1]);
                if (hologram != null) {
                    List<String> numbers = new ArrayList<>();
                    for (int i = 1; i <= hologram.getData().getLineCount(); i++) numbers.add(String.valueOf(i));
                    // Filtered by the raw typed text. With 12 lines and 1 typed, this offers 1,
                    // 10, 11 and 12.
                    return numbers.stream().filter(n -> n.startsWith(args[2])).collect(Collectors.toList());
                }
            }
        }

        // Any other argument position or subcommand gets no suggestions.
        return Collections.emptyList();
    }
}
