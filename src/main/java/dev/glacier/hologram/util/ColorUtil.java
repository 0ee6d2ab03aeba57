package dev.glacier.hologram.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

/**
 * Turns the &-coded text of the config and the commands into what chat and entity names show.
 */
public final class ColorUtil {

    private ColorUtil() {}

    // Chat messages take § codes; only & before a colour or format code is turned.
    public static String colorize(String text) {
        return text.replaceAll("&([0-9a-fk-orA-FK-OR])", "§$1");
    }

    // Entity names take a Component.
    public static Component colorizeComponent(String text) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(text);
    }
}
