/*
 * Loads and saves config files through SnakeYAML; unlike Bukkit, which restores any registered
 * ConfigurationSerializable, it restores only maps tagged as a Location, and nested maps become
 * YamlConfiguration sections, not MemorySection.
 */
package org.bukkit.configuration.file;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * On SnakeYAML. A Location is written as Bukkit writes one, a map tagged "==: org.bukkit.Location".
 */
public class YamlConfiguration extends FileConfiguration {
    private static final String LOCATION = "org.bukkit.Location";

    public void load(File file) throws IOException, InvalidConfigurationException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Object data = new Yaml().load(reader);
            if (data != null && !(data instanceof Map)) {
                throw new InvalidConfigurationException("Top level is not a Map.");
            }
            map.clear();
            if (data != null) {
                ((Map<?, ?>) data).forEach((k, v) -> map.put(k.toString(), fromYaml(v)));
            }
        } catch (YAMLException e) {
            // Bukkit keeps the YAMLException as the cause; this keeps only its message.
            throw new InvalidConfigurationException(e.getMessage());
        }
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(toYaml(this), writer);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object fromYaml(Object v) {
        if (!(v instanceof Map)) {
            return v;
        }
        Map<String, Object> m = (Map<String, Object>) v;
        if (LOCATION.equals(m.get("=="))) {
            return Location.deserialize(m);
        }
        YamlConfiguration section = new YamlConfiguration();
        m.forEach((k, x) -> section.map.put(String.valueOf(k), fromYaml(x)));
        return section;
    }

    private static Object toYaml(Object v) {
        Map<String, Object> m = new LinkedHashMap<>();
        if (v instanceof Location) {
            m.put("==", LOCATION);
            m.putAll(((Location) v).serialize());
        } else if (v instanceof FileConfiguration) {
            ((FileConfiguration) v).map.forEach((k, x) -> m.put(k, toYaml(x)));
        } else {
            return v;
        }
        return m;
    }
}
