package org.bukkit;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
public enum Material {
    AIR, ARROW, BARRIER, END_CRYSTAL, ENDER_PEARL, STRUCTURE_VOID,
    WHITE_BED, ORANGE_BED, MAGENTA_BED, LIGHT_BLUE_BED, YELLOW_BED, LIME_BED, PINK_BED, GRAY_BED,
    LIGHT_GRAY_BED, CYAN_BED, PURPLE_BED, BLUE_BED, BROWN_BED, GREEN_BED, RED_BED, BLACK_BED;

    /**
     * The material of that exact name, or null.
     */
    public static Material getMaterial(String name, boolean legacyName) {
        // legacyName is ignored; Bukkit then looks up legacy names.
        for (Material m : values()) {
            if (m.name().equals(name)) {
                return m;
            }
        }
        return null;
    }
}
