/*
 * PlaceholderAPI expansion under the originrewards identifier that answers daily_streak,
 * weekly_streak and claimed_<menu>_<id> from the DataStore. Any other request, or a null player or
 * params, yields an empty string.
 */
package gg.ralridor.originrewards.papi;

import gg.ralridor.originrewards.OriginRewardsPlugin;

import java.time.ZoneId;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public final class OriginRewardsExpansion extends PlaceholderExpansion {

    private final OriginRewardsPlugin plugin;

    public OriginRewardsExpansion(OriginRewardsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override public String getIdentifier() { return "originrewards"; }
    @Override public String getAuthor() { return "RalriDor"; }
    @Override public String getVersion() { return plugin.getDescription().getVersion(); }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        if (player == null || params == null) return "";

        // The time zone comes from settings.timezone, defaulting to Europe/Prague, and is read on
        // every request; params are lowercased, so matching ignores case.
        ZoneId zone = ZoneId.of(plugin.getConfig().getString("settings.timezone", "Europe/Prague"));
        String p = params.toLowerCase();

        if (p.equals("daily_streak")) return String.valueOf(plugin.data().getStreak(player.getUniqueId(), "daily", zone));
        if (p.equals("weekly_streak")) return String.valueOf(plugin.data().getStreak(player.getUniqueId(), "weekly", zone));

        // claimed state for placeholder rewards
        // claimed_<menu>_<id>
        if (p.startsWith("claimed_")) {
            // Splitting into at most three parts keeps underscores in the id:
            // claimed_daily_vip_kit gives menu daily and id vip_kit, while claimed_daily has only
            // two parts and returns empty.
            String[] parts = p.split("_", 3);
            if (parts.length != 3) return "";
            String menu = parts[1];
            String id = parts[2];
            return plugin.data().isClaimedReward(player.getUniqueId(), menu, id) ? "true" : "false";
        }

        return "";
    }
}
