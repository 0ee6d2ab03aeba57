// Stand-in (stubs/) of the Paper API's CommandExecutor: only what GlacierHologram calls.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
