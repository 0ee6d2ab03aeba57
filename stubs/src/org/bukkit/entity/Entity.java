// Stand-in (stubs/) of the Paper API's Entity: only what GlacierHologram calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.persistence.PersistentDataContainer;

public interface Entity {

    // A copy: changing it does not move the entity.
    Location getLocation();

    boolean teleport(Location location);

    void remove();

    boolean isDead();

    PersistentDataContainer getPersistentDataContainer();
}
