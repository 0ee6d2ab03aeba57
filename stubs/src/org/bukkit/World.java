// Stand-in (stubs/) of the Paper API's World: only what GlacierHologram calls.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public interface World {

    String getName();

    // A copy, so callers may remove entities while they iterate.
    List<Entity> getEntities();

    Entity spawnEntity(Location location, EntityType type);
}
