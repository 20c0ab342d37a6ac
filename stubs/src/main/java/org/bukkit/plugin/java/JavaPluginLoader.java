package org.bukkit.plugin.java;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
    private final Server server;

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    /**
     * Loads a plug-in from its jar or classes folder: reads plugin.yml, creates main and gives it
     * the data folder pluginsFolder/name. Classes already on the class path are taken from there.
     */
    public JavaPlugin loadPlugin(File source, File pluginsFolder) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {source.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        // Without plugin.yml this throws NullPointerException; Bukkit's loader throws
        // InvalidPluginException.
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor()
                .newInstance();
        plugin.init(server, description, new File(pluginsFolder, description.getName()));
        return plugin;
    }
}
