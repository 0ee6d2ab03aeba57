// Stand-in (stubs/) of the Paper API's CommandSender: only what GlacierHologram calls.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
