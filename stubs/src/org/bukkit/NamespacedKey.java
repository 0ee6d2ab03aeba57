// Stand-in (stubs/) of the Paper API's NamespacedKey: only what GlacierHologram calls.
package org.bukkit;

public record NamespacedKey(String namespace, String key) {}
