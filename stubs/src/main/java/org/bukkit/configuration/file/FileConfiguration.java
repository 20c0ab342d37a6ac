/*
 * Stores every value in one insertion-ordered map and reads it back through type checks.
 */
package org.bukkit.configuration.file;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Keys are taken whole: the stand-in has no dotted paths, which Beds does not use.
 */
public abstract class FileConfiguration implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();

    /**
     * The deep flag is ignored, whereas Bukkit also lists nested section keys when it is true.
     */
    @Override
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(map.keySet());
    }

    @Override
    public boolean contains(String path) {
        return map.containsKey(path);
    }

    @Override
    public Object get(String path) {
        return map.get(path);
    }

    @Override
    public void set(String path, Object value) {
        if (value == null) {
            map.remove(path);
        } else {
            map.put(path, value);
        }
    }

    /**
     * The section is a separate YamlConfiguration, unlike Bukkit's child, which keeps its parent.
     */
    @Override
    public ConfigurationSection createSection(String path) {
        ConfigurationSection section = new YamlConfiguration();
        map.put(path, section);
        return section;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object v = map.get(path);
        return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String def) {
        Object v = map.get(path);
        return v != null ? v.toString() : def;
    }

    @Override
    public int getInt(String path, int def) {
        Object v = map.get(path);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    @Override
    public double getDouble(String path, double def) {
        Object v = map.get(path);
        return v instanceof Number ? ((Number) v).doubleValue() : def;
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object v = map.get(path);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    @Override
    public List<?> getList(String path) {
        Object v = map.get(path);
        return v instanceof List ? (List<?>) v : null;
    }

    @Override
    public Location getLocation(String path) {
        Object v = map.get(path);
        return v instanceof Location ? (Location) v : null;
    }
}
