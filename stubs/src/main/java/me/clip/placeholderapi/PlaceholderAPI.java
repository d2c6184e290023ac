// Stand-in (stubs/) of PlaceholderAPI's static entry point: fills %identifier_params% placeholders.
package me.clip.placeholderapi;

import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class PlaceholderAPI {

    private static final Pattern PLACEHOLDER = Pattern.compile("%([^%\\s]+)%");

    private PlaceholderAPI() {}

    /**
     * A value set for the player wins, then %player_name%, then the expansion named before the first
     * underscore. A placeholder that nothing answers stays as written.
     */
    public static String setPlaceholders(Player player, String text) {
        if (text == null || !(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIPlugin papi)) {
            return text;
        }
        Matcher m = PLACEHOLDER.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String key = m.group(1);
            String value = player == null ? null : papi.values.getOrDefault(player.getUniqueId(), Map.of()).get(key);
            if (value == null && player != null && key.equals("player_name")) value = player.getName();
            int underscore = key.indexOf('_');
            if (value == null && underscore > 0) {
                PlaceholderExpansion expansion = papi.expansions.get(key.substring(0, underscore).toLowerCase(Locale.ROOT));
                if (expansion != null) value = expansion.onPlaceholderRequest(player, key.substring(underscore + 1));
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value != null ? value : m.group()));
        }
        m.appendTail(out);
        return out.toString();
    }
}
