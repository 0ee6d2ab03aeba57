// Stand-in (stubs/) of the Paper API's Listener: only what GlacierHologram calls.
package org.bukkit.event;

public interface Listener {}
