// Stand-in (stubs/) of the Paper API's Command: only what GlacierHologram calls.
package org.bukkit.command;

public abstract class Command {}
