/*
 * Handles the admin command. The permission check comes first. Then "reload" rereads the config
 * and the menus, "reset" clears one part of an online player's stored data and saves it at once,
 * and any other form returns false. Each reply is a config message passed through Text.legacy,
 * with {player} and {what} filled in where they apply. Tab completion offers the subcommand, then
 * online player names, then the reset parts, and keeps the options whose lower-cased form starts
 * with the last typed argument.
 */
package gg.ralridor.originrewards.command;

import gg.ralridor.originrewards.OriginRewardsPlugin;
import gg.ralridor.originrewards.util.Text;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /originrewards reload | reset <player> <all|daily|weekly|placeholder>. Anything else returns false, so the
 * server shows the usage line from plugin.yml.
 */
public final class OriginRewardsAdminCommand implements CommandExecutor, TabCompleter {

    private static final String ADMIN_PERMISSION = "originrewards.admin";
    // The parts of a player's data that DataStore.reset clears.
    private static final List<String> RESET_PARTS = List.of("all", "daily", "weekly", "placeholder");

    private final OriginRewardsPlugin plugin;

    public OriginRewardsAdminCommand(OriginRewardsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The check comes before any argument is looked at. A sender without the permission
        // therefore gets the no-permission message even for malformed input, and never the usage
        // line.
        if (!sender.hasPermission(ADMIN_PERMISSION)) {
            sender.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.no_permission")));
            return true;
        }

        if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
            // The config is reloaded before the reply is read, so the "reloaded" message already
            // comes from the new file.
            plugin.reloadConfig();
            plugin.menus().reload();
            plugin.debug("Config and menus reloaded by " + sender.getName());
            sender.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.reloaded")));
            return true;
        }

        // The part is matched after lower-casing, so "DAILY" is accepted. An unknown part such as
        // "foo", or a wrong argument count, falls through to return false.
        if (args.length == 3 && args[0].equalsIgnoreCase("reset") && RESET_PARTS.contains(args[2].toLowerCase())) {
            // Only online players can be named, since data.yml is keyed by UUID.
            Player target = Bukkit.getPlayerExact(args[1]);
            // An offline or misspelled name gives player_not_found, with {player} set to the name
            // exactly as typed, for example "nikdo".
            if (target == null) {
                sender.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.player_not_found"),
                        Map.of("player", args[1])));
                return true;
            }
            plugin.data().reset(target.getUniqueId(), args[2]);
            // The data is saved right after the reset, so the cleared part reaches data.yml
            // without waiting for a later save.
            plugin.data().save();
            sender.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.reset_done"),
                    Map.of("player", target.getName(), "what", args[2].toLowerCase())));
            return true;
        }

        // Returning false makes the server print the usage line from plugin.yml.
        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        Stream<String> options;
        // Any single argument, even an empty one, completes to the subcommands.
        if (args.length == 1) options = Stream.of("reload", "reset");
        else if (args.length == 2 && args[0].equalsIgnoreCase("reset")) options = Bukkit.getOnlinePlayers().stream().map(Player::getName);
        else if (args.length == 3 && args[0].equalsIgnoreCase("reset")) options = RESET_PARTS.stream();
        else return List.of();

        // Only the last argument is matched. For "reset admin p" the typed text is "p", so only
        // "placeholder" remains. An empty last argument keeps every option.
        String typed = args[args.length - 1].toLowerCase();
        return options.filter(o -> o.toLowerCase().startsWith(typed)).toList();
    }
}
