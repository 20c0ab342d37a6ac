package org.bukkit.block;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface Block {
    Material getType();

    BlockData getBlockData();

    Location getLocation();

    boolean breakNaturally();
}
