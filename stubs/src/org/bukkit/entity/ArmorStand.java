// Stand-in (stubs/) of the Paper API's ArmorStand: only what GlacierHologram calls.
package org.bukkit.entity;

import net.kyori.adventure.text.Component;

public interface ArmorStand extends Entity {

    void setVisible(boolean visible);
    void setGravity(boolean gravity);
    void setSmall(boolean small);
    void setCanPickupItems(boolean pickup);
    void setInvulnerable(boolean invulnerable);
    void setCollidable(boolean collidable);
    void customName(Component name);
    void setCustomNameVisible(boolean visible);
}
