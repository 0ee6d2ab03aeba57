// Stand-in (stubs/) of the Paper API's EntityType: only what GlacierHologram calls.
package org.bukkit.entity;

public enum EntityType {
    ARMOR_STAND
}
