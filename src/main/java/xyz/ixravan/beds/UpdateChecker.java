package xyz.ixravan.beds;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks for the latest published version of a resource, off the main thread.
 */
public class UpdateChecker {

	private JavaPlugin plugin;
	private int resourceId;

	public UpdateChecker(JavaPlugin plugin, int resourceId) {
		this.plugin = plugin;
		this.resourceId = resourceId;
	}

	/**
	 * Hands the first word of the answer to the consumer; when the check fails it is logged and
	 * nothing is handed on. The address is the system property beds.update-url, the resource id
	 * appended.
	 */
	public void getVersion(Consumer<String> consumer) {
		Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
			String url = System.getProperty("beds.update-url", "https://api.spigotmc.org/legacy/update.php?resource=");
			// The resource id is appended right after the address, so a beds.update-url value must
			// end where the id belongs. The consumer runs on this async thread.
			try (InputStream in = new URL(url + this.resourceId).openStream(); Scanner scanner = new Scanner(in)) {
				// An empty answer hands nothing to the consumer and logs nothing.
				if (scanner.hasNext()) {
					consumer.accept(scanner.next());
				}
			} catch (IOException e) {
				this.plugin.getLogger().info("Could not check for updates: " + e.getMessage());
			}
		});
	}
}
