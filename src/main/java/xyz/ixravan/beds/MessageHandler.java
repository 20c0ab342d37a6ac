/*
 * Loads the plugin's chat and menu texts per client locale from YAML files in the data folder's
 * lang directory. reload first copies the three bundled language files into that directory when
 * they are absent, then parses every file found there into a map of sixteen message keys, each
 * falling back to an English default. The constructor runs reload once, and getMessages picks the
 * map for a player's locale or the en_us map.
 */
package xyz.ixravan.beds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.logging.Level;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class MessageHandler {

	
	/**
	 * Locale name to target file in the data folder; only these three files are restored from the
	 * jar when missing.
	 */
	private HashMap<String, File> localeFiles;
	private Beds beds;
	/**
	 * Lowercased locale (file name without .yml) to message key to text; reload replaces the whole
	 * map instead of merging.
	 */
	private HashMap<String, HashMap<String, String>> locales;
	
	public void reload() {
		localeFiles = new HashMap<String, File>();
		localeFiles.put("en_US", new File(this.beds.getDataFolder(), "lang" + File.separatorChar + "en_US.yml"));
		localeFiles.put("es_MX", new File(this.beds.getDataFolder(), "lang" + File.separatorChar + "es_MX.yml"));
		localeFiles.put("de_AT", new File(this.beds.getDataFolder(), "lang" + File.separatorChar + "de_AT.yml"));
		this.locales = new HashMap<String, HashMap<String, String>>();
		// Copies the bundled language files into the data folder if they are missing
		this.localeFiles.forEach((localeName, file) -> {
			if(!file.exists()) {
				if(!file.getParentFile().exists()){
		            file.getParentFile().mkdirs();
		        }
		        // Jar resource paths use '/', but File.separatorChar is '\' on Windows, so the
		        // path is normalised before getResource.
		        String resourcePath = ("lang" + File.separatorChar + localeName+".yml").replace('\\', '/');
		        InputStream in = this.beds.getResource(resourcePath);
		        if(in == null) {
		        	// Throwing here leaves the forEach and reload, so one missing bundled file
		        	// stops every locale from loading, including from the constructor.
		        	throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in ");
		        }
		        File outFile = new File(this.beds.getDataFolder(), resourcePath);
		        int lastIndex = resourcePath.lastIndexOf('/');
		        // Directory part before the last '/', here lang; with no '/' the substring is
		        // empty and the data folder itself is used.
		        File outDir = new File(this.beds.getDataFolder(), resourcePath.substring(0, lastIndex >= 0 ? lastIndex : 0));
		        if(!outDir.exists()) {
		        	outDir.mkdirs();
		        }
		        try {
		        	if(!outFile.exists()) {
		                OutputStream out = new FileOutputStream(outFile);
		                byte[] buf = new byte[1024];
		                int len;
		                // Copies in 1024-byte chunks until read returns -1 at end of stream.
		                while((len = in.read(buf)) > 0){
		                    out.write(buf, 0, len);
		                }
		                out.close();
		                in.close();
		            } else {
		                this.beds.getLogger().log(Level.WARNING, "Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists.");
		            }
		        } catch(IOException ex) {
		            this.beds.getLogger().log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, ex);
		        }
			}
		});
		
		File langDir = new File(this.beds.getDataFolder(), "lang");
		
		// Every regular file in lang is loaded, so extra locale files placed there are picked up,
		// not only the three copied ones.
		for(File lang : langDir.listFiles()) {
			if(!lang.isFile()) {
				continue;
			}
			// Lowercasing stores en_US.yml under en_us, the key that getMessages falls back to.
			String locale = lang.getName().replace(".yml", "").toLowerCase();
			YamlConfiguration l = new YamlConfiguration();
			
			HashMap<String, String> messages = new HashMap<String, String>();
			
			try {
				l.load(lang);
			} catch (IOException | InvalidConfigurationException e) {
				e.printStackTrace();
			}
			
			// A key missing from the file gets the English text; %bedname% stays in the string for
			// the caller to replace.
			messages.put("set-bed-name", l.getString("set-bed-name", "Set bed name to %bedname%."));
			messages.put("no-permission", l.getString("no-permission", "Sorry, you don't have permission to perform this command."));
			messages.put("reloaded-config", l.getString("reloaded-config", "Beds config.yml reloaded."));
			messages.put("bed-already-used", l.getString("bed-already-used", "This bed is already used!"));
			messages.put("bed-limit-reached", l.getString("bed-limit-reached", "Bed limit reached!"));
			messages.put("bed-created", l.getString("bed-created", "Created bed  %bedname%.\nTo change the name, use /beds setname %bedname% NewName"));
			messages.put("bed-destroyed", l.getString("bed-destroyed", "%bedname% was destroyed!"));
			messages.put("rename-exists", l.getString("rename-exists", "%bedname% already exists!"));
			messages.put("bed-setname", l.getString("bed-setname", "Set bed name to %bedname%"));
			messages.put("no-bed-nether", l.getString("no-bed-nether", "You can't set a bed spawn in the nether."));
			messages.put("no-bed-end", l.getString("no-bed-end", "You can't set a bed spawn in the end."));
			messages.put("menu-close", l.getString("menu-close", "CLOSE"));
			messages.put("menu-tp", l.getString("menu-tp", "GOTO BED"));
			messages.put("menu-up", l.getString("menu-up", "UP LEVEL"));
			messages.put("menu-next", l.getString("menu-next", "NEXT PAGE"));
			messages.put("menu-remove", l.getString("menu-remove", "REMOVE BED"));
			
			// A file that fails to parse still adds a map, of the English defaults.
			this.locales.put(locale, messages);
		}
		
	}
	
	public MessageHandler(Beds beds) {
		this.beds = beds;
		// reload reads the data folder through beds, so the field must be assigned first.
		this.reload();
	}

	/**
	 * Unknown locales get the en_us map, so a player whose locale has no file still sees English.
	 */
	public HashMap<String, String> getMessages(Player player) {
		if(locales.containsKey(player.getLocale())) {
			return locales.get(player.getLocale());
		}
		return locales.get("en_us");
	}
	
}
