package gg.ralridor.originrewards.util;

import gg.ralridor.originrewards.OriginRewardsPlugin;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Turns configured text into what players see: {prefix} and {KEY} from the placeholder map are filled,
 * and &amp; colour codes become colour. A null text (a message missing from the config) gives empty text.
 */
public final class Text {

    private Text() {}

    /** Menu titles, item names and lore; PlaceholderAPI also runs for the player when it is loaded. */
    public static Component comp(OriginRewardsPlugin plugin, Player player, String raw, Map<String, String> ph) {
        String s = fill(plugin, raw, ph);
        if (player != null && Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            s = PlaceholderAPI.setPlaceholders(player, s);
        }
        return LegacyComponentSerializer.legacyAmpersand().deserialize(s);
    }

    /** Chat text for player.sendMessage, with section-sign colour codes. */
    public static String legacy(OriginRewardsPlugin plugin, String raw) {
        return legacy(plugin, raw, Map.of());
    }

    public static String legacy(OriginRewardsPlugin plugin, String raw, Map<String, String> ph) {
        Component c = LegacyComponentSerializer.legacyAmpersand().deserialize(fill(plugin, raw, ph));
        return LegacyComponentSerializer.legacySection().serialize(c);
    }

    /** Two decimals: 1.00, 1.44. */
    public static String formatMultiplier(double multiplier) {
        return String.format(Locale.ROOT, "%.2f", multiplier);
    }

    /** A whole number without decimals (120), otherwise up to two (12.5). */
    public static String formatNumber(double value) {
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(value);
    }

    private static String fill(OriginRewardsPlugin plugin, String raw, Map<String, String> ph) {
        if (raw == null) return "";
        String s = raw.replace("{prefix}", plugin.getConfig().getString("messages.prefix", ""));
        for (Map.Entry<String, String> e : ph.entrySet()) {
            s = s.replace("{" + e.getKey() + "}", e.getValue() == null ? "" : e.getValue());
        }
        return s;
    }
}
