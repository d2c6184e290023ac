/*
 * Opens a reward menu for the player who runs the command. With no arguments it opens the main
 * menu. A menu name in any case opens that menu through plugin.menus(). Any other word gets the
 * unknown_menu message. Senders that are not players get only_players, and every path returns
 * true, so the usage line never shows.
 */
package gg.ralridor.originrewards.command;

import gg.ralridor.originrewards.OriginRewardsPlugin;
import gg.ralridor.originrewards.util.Text;

import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * /rewards opens the main menu; /rewards daily|weekly|playtime|voting opens that menu.
 */
public final class RewardsCommand implements CommandExecutor, TabCompleter {

    private static final List<String> MENUS = List.of("daily", "weekly", "playtime", "voting");

    private final OriginRewardsPlugin plugin;

    public RewardsCommand(OriginRewardsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern binds the sender as a Player, and the menu calls below need one. The console
        // is turned away here.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.only_players")));
            return true;
        }

        if (args.length == 0) {
            plugin.menus().openMain(player);
            return true;
        }

        // The name is lower-cased only for matching. The unknown-menu message keeps the typed
        // text, so "/rewards foo" fills {menu} with "foo".
        switch (args[0].toLowerCase()) {
            case "daily" -> plugin.menus().openDaily(player);
            case "weekly" -> plugin.menus().openWeekly(player);
            case "playtime" -> plugin.menus().openPlaytime(player);
            case "voting" -> plugin.menus().openVoting(player);
            default -> player.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.unknown_menu"),
                    Map.of("menu", args[0])));
        }
        // The result is true even for an unknown menu, because the custom message has already been
        // sent instead of the usage line.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument completes. For example, "w" gives [weekly], and a second
        // argument gives nothing.
        if (args.length != 1) return List.of();
        return MENUS.stream().filter(m -> m.startsWith(args[0].toLowerCase())).toList();
    }
}
