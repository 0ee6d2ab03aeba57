// Stand-in (stubs/) of the Paper API's FileConfiguration: only what GlacierHologram calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {

    public abstract String saveToString();

    public void save(File file) throws IOException {
        Files.writeString(file.toPath(), saveToString());
    }
}
