package org.bukkit;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
import java.util.UUID;

import org.bukkit.block.Block;

public interface World {
    String getName();

    UUID getUID();

    Environment getEnvironment();

    Block getBlockAt(int x, int y, int z);

    enum Environment {
        NORMAL, NETHER, THE_END
    }
}
