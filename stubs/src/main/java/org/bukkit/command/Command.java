// Stand-in (stubs/) of Paper's org.bukkit.command.Command.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {

    private final String name;
    private String description = "";
    private String usageMessage;
    private List<String> aliases = new ArrayList<>();

    protected Command(String name) {
        this.name = name;
        this.usageMessage = "/" + name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        return List.of();
    }

    public String getName() { return name; }
    public List<String> getAliases() { return aliases; }
    public String getUsage() { return usageMessage; }

    public Command setDescription(String description) {
        this.description = description;
        return this;
    }

    public Command setAliases(List<String> aliases) {
        this.aliases = new ArrayList<>(aliases);
        return this;
    }

    public Command setUsage(String usage) {
        this.usageMessage = usage;
        return this;
    }

    /** Detaches this command from the map, as Paper's does; its labels stay in the map's table. */
    public boolean unregister(CommandMap commandMap) {
        // In this stub the body does nothing and always returns true, while Paper's Command drops
        // its link to the map and returns false when a different map holds it.
        return true;
    }
}
