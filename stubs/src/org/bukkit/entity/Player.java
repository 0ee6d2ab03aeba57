// Stand-in (stubs/) of the Paper API's Player: only what GlacierHologram calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends Entity, CommandSender {}
