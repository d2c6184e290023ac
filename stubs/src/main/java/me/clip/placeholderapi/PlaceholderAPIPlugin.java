// Stand-in (stubs/) of the PlaceholderAPI plug-in: its registered expansions, and the values that the console
// sets for a player in place of other plug-ins' placeholders (a playtime statistic, a vote count).
package me.clip.placeholderapi;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class PlaceholderAPIPlugin implements Plugin {

    private final PluginDescriptionFile description =
            new PluginDescriptionFile("PlaceholderAPI", "stand-in", PlaceholderAPIPlugin.class.getName());

    /** Expansions by lower-case identifier. */
    public final Map<String, PlaceholderExpansion> expansions = new HashMap<>();

    /** Per player, placeholder (without %) to its value. */
    public final Map<UUID, Map<String, String>> values = new HashMap<>();

    @Override public String getName() { return description.getName(); }
    @Override public PluginDescriptionFile getDescription() { return description; }
    @Override public void onEnable() {}
    @Override public void onDisable() {}
}
