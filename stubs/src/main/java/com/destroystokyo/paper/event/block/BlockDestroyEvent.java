package com.destroystokyo.paper.event.block;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
import org.bukkit.block.Block;
import org.bukkit.event.Event;

public class BlockDestroyEvent extends Event {
    private final Block block;

    public BlockDestroyEvent(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
