package org.bukkit.block.data;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
import org.bukkit.Material;

public interface BlockData {
    Material getMaterial();
}
