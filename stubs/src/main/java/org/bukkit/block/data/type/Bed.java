package org.bukkit.block.data.type;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
import org.bukkit.block.data.Directional;

public interface Bed extends Directional {
    Part getPart();

    enum Part {
        HEAD, FOOT
    }
}
