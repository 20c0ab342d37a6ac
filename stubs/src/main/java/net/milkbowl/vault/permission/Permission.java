package net.milkbowl.vault.permission;

import org.bukkit.OfflinePlayer;

/* Stand-in for Vault's permission API, not the real one: only what Beds calls, so it builds and runs here. */
public abstract class Permission {
    public abstract String[] getPlayerGroups(String world, OfflinePlayer player);

    public abstract boolean hasGroupSupport();

    public abstract String[] getGroups();
}
