// Stand-in (stubs/) of Paper's org.bukkit.command.PluginCommandYamlParser: plugin.yml commands to PluginCommands.
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public final class PluginCommandYamlParser {

    private PluginCommandYamlParser() {}

    public static List<Command> parse(Plugin plugin) {
        List<Command> commands = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : plugin.getDescription().getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            Map<String, Object> props = entry.getValue() == null ? Map.of() : entry.getValue();
            // Only usage and aliases are read here; Bukkit's parser also takes description,
            // permission and permission-message.
            if (props.get("usage") != null) command.setUsage(props.get("usage").toString());
            if (props.get("aliases") instanceof List<?> aliases) command.setAliases(aliases.stream().map(String::valueOf).toList());
            else if (props.get("aliases") != null) command.setAliases(List.of(props.get("aliases").toString()));
            commands.add(command);
        }
        return commands;
    }
}
