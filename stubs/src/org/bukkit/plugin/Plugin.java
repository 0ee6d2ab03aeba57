// Stand-in (stubs/) of the Paper API's Plugin: only what GlacierHologram calls.
package org.bukkit.plugin;

public interface Plugin {}
