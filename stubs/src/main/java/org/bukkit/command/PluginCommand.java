package org.bukkit.command;

/* Stand-in for Paper's (Bukkit's) API, not the real one: only what Beds calls, so it builds and runs here. */
public final class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }

    /**
     * Runs the executor; when it returns false the sender is shown the usage, as a server does.
     */
    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        if (executor != null && executor.onCommand(sender, this, commandLabel, args)) {
            return true;
        }
        // An empty usage still sends one blank line; Bukkit sends none.
        for (String line : getUsage().replace("<command>", commandLabel).split("\n")) {
            sender.sendMessage(line);
        }
        return false;
    }
}
