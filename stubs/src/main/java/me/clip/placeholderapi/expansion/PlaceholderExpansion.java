// Stand-in (stubs/) of PlaceholderAPI's PlaceholderExpansion: answers %identifier_params% once registered.
package me.clip.placeholderapi.expansion;

import java.util.Locale;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** Null leaves the placeholder as written. */
    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }

    /** False when PlaceholderAPI is not loaded. */
    public boolean register() {
        if (!(Bukkit.getPluginManager().getPlugin("PlaceholderAPI") instanceof PlaceholderAPIPlugin papi)) return false;
        papi.expansions.put(getIdentifier().toLowerCase(Locale.ROOT), this);
        return true;
    }
}
