// Stand-in (stubs/) of Paper's org.bukkit.plugin.Plugin.
package org.bukkit.plugin;

public interface Plugin {

    String getName();

    PluginDescriptionFile getDescription();

    void onEnable();

    void onDisable();
}
