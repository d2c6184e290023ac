package gg.ralridor.originrewards.util;

import gg.ralridor.originrewards.OriginRewardsPlugin;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Executes a list of commands for a player, applying placeholders and special macros.
 *
 * Supported special macros (parsed by OriginRewards, not real Bukkit commands):
 *  - {amount:BASE} → numeric multiplied by the multiplier (rounded to long)
 *  - {prefix}      → messages.prefix from the config
 *  - {multiplier}  → the formatted multiplier
 *  - {KEY}         → value from the placeholder map
 *
 * Prefixes per line:
 *  - "[console] " → run as console
 *  - "[player] "  → run as the player
 *  - "[message] " → send colored message to player (no slash)
 *  - (no prefix)  → run as console by default
 */
public final class Cmd {

    /**
     * Only non-negative bases with digits before any dot match, so "{amount:-5}" and "{amount:.5}"
     * stay in the line as written.
     */
    private static final Pattern AMOUNT_MACRO = Pattern.compile("\\{amount:([0-9]+(?:\\.[0-9]+)?)\\}");

    private Cmd() {}

    /**
     * Run a list of commands for the player.
     *
     * @param plugin     plugin instance
     * @param player     target player (for optional PAPI / [player] commands)
     * @param commands   list of raw command lines (may use {prefix} and the macros above)
     * @param ph         placeholder map, key without braces
     * @param multiplier reward multiplier
     */
    public static void runAll(OriginRewardsPlugin plugin,
                              Player player,
                              List<String> commands,
                              Map<String, String> ph,
                              double multiplier) {
        // The whole list is skipped without a player, since PlaceholderAPI, [player] and [message]
        // all need one.
        if (commands == null || commands.isEmpty() || player == null) return;

        final String prefix = plugin.getConfig().getString("messages.prefix", "");

        for (String raw : commands) {
            if (raw == null || raw.isBlank()) continue;

            // 1) Replace {prefix}
            String line = raw.replace("{prefix}", prefix);

            // 1b) Replace {multiplier} with a formatted string
            line = line.replace("{multiplier}", Text.formatMultiplier(multiplier));

            // 2) Apply placeholder map (keys like {player}, {world}, …)
            if (ph != null) {
                // This runs after {prefix} and {multiplier}, so map keys with those names never
                // match. Map values containing {amount:N} are still scaled in step 3.
                for (Map.Entry<String, String> e : ph.entrySet()) {
                    line = line.replace("{" + e.getKey() + "}", e.getValue() == null ? "" : e.getValue());
                }
            }

            // 3) Scale amount macros: {amount:BASE} → round(BASE * multiplier)
            line = applyAmountMacro(line, multiplier);

            // 4) PlaceholderAPI (for any PAPI tokens)
            try {
                // PlaceholderAPI is only called when that plugin is loaded. Any failure is
                // swallowed and the line goes on unchanged.
                if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
                    line = PlaceholderAPI.setPlaceholders(player, line);
                }
            } catch (Throwable ignored) {}

            // 5) Dispatch by prefix
            dispatch(plugin, player, line);
        }
    }

    /**
     * Example: "{amount:2.5}" with multiplier 3 gives 7.5, and Math.round turns that into "8". A
     * bad match is left as text, not an error.
     */
    private static String applyAmountMacro(String s, double multiplier) {
        Matcher m = AMOUNT_MACRO.matcher(s);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            double base = Double.parseDouble(m.group(1));
            long scaled = Math.round(base * multiplier);
            m.appendReplacement(out, Matcher.quoteReplacement(String.valueOf(scaled)));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static void dispatch(OriginRewardsPlugin plugin, Player player, String line) {
        // The prefix is checked after all substitution, so text that a placeholder puts at the
        // start of the line also picks the mode.
        String cmd = line.trim();

        // The match is case-sensitive and needs no space after the tag, so "[console]say hi"
        // works. "[Console]" falls through to the default.
        if (cmd.startsWith("[console]")) {
            String c = cmd.substring("[console]".length()).trim();
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), c);
            return;
        }
        if (cmd.startsWith("[player]")) {
            String c = cmd.substring("[player]".length()).trim();
            player.performCommand(c);
            return;
        }
        if (cmd.startsWith("[message]")) {
            String msg = cmd.substring("[message]".length()).trim();
            player.sendMessage(Text.legacy(plugin, msg));
            return;
        }

        // Default: treat as console command
        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd);
    }
}
