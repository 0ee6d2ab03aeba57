// Stand-in (stubs/) of the Paper API's PersistentDataType: only what GlacierHologram calls.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {

    PersistentDataType<String, String> STRING = () -> String.class;

    Class<C> getComplexType();
}
