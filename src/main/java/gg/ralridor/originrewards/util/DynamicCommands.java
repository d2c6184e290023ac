/*
 * Builds server commands at runtime from config sections and keeps them in one static list so they
 * can be removed later. registerMenuCommandFromConfig reads a name and optional aliases, builds a
 * PluginCommand through its non-public constructor, gives it an executor that hands player senders
 * to the supplied opener, and registers it in the server's command map, which is reached by
 * reflection. unregisterAll walks the same list, detaches each command from the map and then
 * empties the list. Each method looks the map up again on every call.
 */
package gg.ralridor.originrewards.util;

import gg.ralridor.originrewards.OriginRewardsPlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class DynamicCommands {

    /**
     * Shared by all calls and the only record unregisterAll uses, so a command registered some
     * other way is never removed here.
     */
    private static final List<PluginCommand> REGISTERED = new ArrayList<>();

    private DynamicCommands() {}

    /**
     * Register a single /menu-style command from a ConfigurationSection:
     * Expected keys:
     *  - name: String (base command label)
     *  - aliases: List<String> (optional)
     */
    public static void registerMenuCommandFromConfig(OriginRewardsPlugin plugin,
                                                     String path,
                                                     Consumer<Player> opener) {
        ConfigurationSection sec = plugin.getConfig().getConfigurationSection(path);
        if (sec == null) {
            plugin.debug("DynamicCommands: section missing: " + path);
            return;
        }

        String name = sec.getString("name");
        if (name == null || name.isBlank()) {
            plugin.getLogger().warning("DynamicCommands: missing 'name' in " + path);
            return;
        }
        List<String> aliases = sec.getStringList("aliases");
        if (aliases == null) aliases = new ArrayList<>();

        // Create a new PluginCommand via reflection
        PluginCommand cmd = createPluginCommand(plugin, name);
        // createPluginCommand turns any reflective failure into null, so a null here means no
        // command object exists and nothing is registered.
        if (cmd == null) {
            plugin.getLogger().warning("DynamicCommands: failed to create command '" + name + "'");
            return;
        }
        cmd.setDescription("OriginRewards dynamic command: " + name);
        if (!aliases.isEmpty()) cmd.setAliases(aliases);
        // The executor ignores label and args: any player sender triggers the opener, and other
        // senders get messages.only_players. Returning true in both branches stops Bukkit from
        // printing the command's usage text.
        cmd.setExecutor(new CommandExecutor() {
            @Override
            public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
                if (sender instanceof Player p) {
                    opener.accept(p);
                    return true;
                }
                sender.sendMessage(plugin.getConfig().getString("messages.only_players", "Only players can use this."));
                return true;
            }
        });

        // Register with the server CommandMap
        CommandMap map = getCommandMap();
        if (map == null) {
            plugin.getLogger().warning("DynamicCommands: CommandMap is null, cannot register '" + name + "'");
            return;
        }

        // Use the lowercase plugin name as the fallback prefix
        String prefix = plugin.getName().toLowerCase();
        // The fallback prefix adds labels of the form "prefix:name" alongside the plain name and
        // aliases, so the command stays reachable even if another command already holds the plain
        // label.
        map.register(prefix, cmd);

        // Added only after register ran, so unregisterAll handles only commands that reached the
        // map.
        REGISTERED.add(cmd);
        plugin.debug("DynamicCommands: registered command '/" + name + (aliases.isEmpty() ? "" : "' with aliases " + aliases));
    }

    /** Unregister all previously registered dynamic commands. */
    public static void unregisterAll(OriginRewardsPlugin plugin) {
        CommandMap map = getCommandMap();
        if (map == null) {
            plugin.getLogger().warning("DynamicCommands: CommandMap is null, cannot unregister commands.");
            // The list is emptied even though nothing was detached, so later calls will not try
            // these commands again.
            REGISTERED.clear();
            return;
        }
        for (PluginCommand cmd : REGISTERED) {
            // Each command gets its own try, so one failure logs a warning and the loop goes on to
            // the rest.
            try {
                cmd.unregister(map);
                // unregister only detaches the command, so its labels are taken out of the table too
                map.getKnownCommands().values().removeIf(c -> c == cmd);
                plugin.debug("DynamicCommands: unregistered command '/" + cmd.getName() + "'");
            } catch (Throwable t) {
                plugin.getLogger().warning("DynamicCommands: failed to unregister '" + cmd.getName() + "': " + t.getMessage());
            }
        }
        REGISTERED.clear();
    }

    // ---------- Internal ----------

    private static CommandMap getCommandMap() {
        try {
            // getDeclaredField searches only the runtime server class itself; a missing field or
            // any other error lands in the catch and yields null.
            Field f = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            f.setAccessible(true);
            return (CommandMap) f.get(Bukkit.getServer());
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }

    private static PluginCommand createPluginCommand(Plugin plugin, String name) {
        try {
            Constructor<PluginCommand> c = PluginCommand.class.getDeclaredConstructor(String.class, Plugin.class);
            c.setAccessible(true);
            return c.newInstance(name, plugin);
        } catch (Throwable t) {
            t.printStackTrace();
            return null;
        }
    }
}
