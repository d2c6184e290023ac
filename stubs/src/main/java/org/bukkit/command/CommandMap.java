// Stand-in (stubs/) of Paper's org.bukkit.command.CommandMap.
package org.bukkit.command;

import java.util.Map;

public interface CommandMap {

    boolean register(String fallbackPrefix, Command command);

    boolean dispatch(CommandSender sender, String commandLine);

    Command getCommand(String name);

    /** Labels, aliases and "prefix:label" keys, each to its command. */
    Map<String, Command> getKnownCommands();
}
