/*
 * Boots the rewards plugin. onEnable writes the default config and menu files, reads the config,
 * builds the Tasker, loads the DataStore and reloads the MenuManager. It then wires the click
 * listener, the two fixed commands, the config-driven menu commands, the optional PlaceholderAPI
 * expansion and a repeating notify task. Other classes reach the shared state through data(),
 * menus() and tasker(), which stay null until onEnable sets them. onDisable saves player data,
 * clears menu sessions and cancels the timer.
 */
package gg.ralridor.originrewards;

import gg.ralridor.originrewards.command.OriginRewardsAdminCommand;
import gg.ralridor.originrewards.command.RewardsCommand;
import gg.ralridor.originrewards.menu.MenuListener;
import gg.ralridor.originrewards.menu.MenuManager;
import gg.ralridor.originrewards.papi.OriginRewardsExpansion;
import gg.ralridor.originrewards.storage.DataStore;
import gg.ralridor.originrewards.util.DynamicCommands;
import gg.ralridor.originrewards.util.Tasker;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class OriginRewardsPlugin extends JavaPlugin {

    /**
     * Set in onEnable; onDisable checks this field and menuManager for null because they are unset
     * if enabling stops early.
     */
    private DataStore dataStore;
    private MenuManager menuManager;
    private Tasker tasker;

    /**
     * Read once from settings.debug during enable, and only onEnable assigns it, so changing the
     * config takes effect on the next enable.
     */
    private boolean debug;
    /**
     * Handle of the repeating notify timer, kept so onDisable can cancel it; it stays null when
     * auto notify is turned off.
     */
    private BukkitTask autoNotifyTask;

    @Override
    public void onEnable() {

        // default config.yml
        saveDefaultConfig();

        // guarantee menu configs (daily/weekly/playtime/voting)
        ensureMenuDefaults();

        // Re-reads config.yml from disk after the default copy, so the settings read below come
        // from the file as saved.
        reloadConfig();

        this.debug = getConfig().getBoolean("settings.debug", false);
        debug("Debug mode is " + (debug ? "ENABLED" : "disabled") + ".");

        this.tasker = new Tasker(this);

        // Player data loads before the menus, listener and commands are wired, so the first menu
        // click or placeholder request already sees stored claims.
        this.dataStore = new DataStore(this);
        dataStore.load();
        debug("DataStore loaded.");

        this.menuManager = new MenuManager(this);
        menuManager.reload();
        debug("MenuManager initialized and menus reloaded.");

        Bukkit.getPluginManager().registerEvents(new MenuListener(this), this);
        debug("MenuListener registered.");

        // /rewards
        PluginCommand rewards = getCommand("rewards");
        // getCommand returns null when plugin.yml declares no such command; enabling then
        // continues with only a warning.
        if (rewards != null) {
            RewardsCommand exec = new RewardsCommand(this);
            rewards.setExecutor(exec);
            rewards.setTabCompleter(exec);
            debug("Registered /rewards command.");
        } else {
            getLogger().warning("Command 'rewards' is not defined in plugin.yml.");
        }

        // /originrewards admin
        PluginCommand admin = getCommand("originrewards");
        if (admin != null) {
            OriginRewardsAdminCommand exec = new OriginRewardsAdminCommand(this);
            admin.setExecutor(exec);
            admin.setTabCompleter(exec);
            debug("Registered /originrewards admin command.");
        } else {
            getLogger().warning("Command 'originrewards' is not defined in plugin.yml.");
        }

        // dynamic configurable commands
        registerDynamicCommands();

        // PlaceholderAPI
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") != null) {
            // Catching Throwable also covers linkage errors from a mismatched PlaceholderAPI, so a
            // failed hook never aborts enabling.
            try {
                new OriginRewardsExpansion(this).register();
                getLogger().info("Hooked into PlaceholderAPI (originrewards expansion enabled).");
            } catch (Throwable t) {
                getLogger().warning("PlaceholderAPI found, but failed to register expansion: " + t.getMessage());
            }
        } else {
            debug("PlaceholderAPI not found, skipping expansion registration.");
        }

        // auto notify
        startAutoNotifyTask();
    }

    @Override
    public void onDisable() {
        debug("Plugin disabling… saving data and clearing sessions.");

        if (dataStore != null) dataStore.save();
        if (menuManager != null) menuManager.clearSessions();

        if (autoNotifyTask != null) {
            autoNotifyTask.cancel();
            autoNotifyTask = null;
        }
    }

    /**
     * Logs at info level with a [DEBUG] prefix, and only when settings.debug was true at enable.
     */
    public void debug(String message) {
        if (!debug) return;
        getLogger().info("[DEBUG] " + message);
    }

    public DataStore data() { return dataStore; }
    public MenuManager menus() { return menuManager; }
    public Tasker tasker() { return tasker; }

    // ---- VIP helper ----

    public String vipPermission() {
        return getConfig().getString("vip.permission", "originrewards.vip");
    }

    /**
     * A null player is never VIP; otherwise the result is a permission check against the
     * configured node, which defaults to originrewards.vip.
     */
    public boolean isVip(Player player) {
        if (player == null) return false;
        return player.hasPermission(vipPermission());
    }

    // ---- dynamic commands ----

    private void registerDynamicCommands() {
        // An error stops the remaining registrations at that point but is only logged; the fixed
        // /rewards subcommands still open the same menus.
        try {
            debug("Registering dynamic commands from config…");

            DynamicCommands.unregisterAll(this);
            debug("Unregistered any previous dynamic commands.");

            // Each call takes a config path under commands and a callback that receives the player
            // who ran the command.
            DynamicCommands.registerMenuCommandFromConfig(this, "commands.daily", p -> {
                debug("Dynamic command: opening DAILY menu for " + p.getName());
                menuManager.openDaily(p);
            });

            DynamicCommands.registerMenuCommandFromConfig(this, "commands.weekly", p -> {
                debug("Dynamic command: opening WEEKLY menu for " + p.getName());
                menuManager.openWeekly(p);
            });

            DynamicCommands.registerMenuCommandFromConfig(this, "commands.playtime", p -> {
                debug("Dynamic command: opening PLAYTIME menu for " + p.getName());
                menuManager.openPlaytime(p);
            });

            DynamicCommands.registerMenuCommandFromConfig(this, "commands.voting", p -> {
                debug("Dynamic command: opening VOTING menu for " + p.getName());
                menuManager.openVoting(p);
            });

            debug("Dynamic commands registered successfully.");

        } catch (Throwable t) {
            getLogger().warning("Failed to register dynamic commands. Use /rewards daily|weekly|playtime|voting instead.");
            getLogger().warning(t.getClass().getSimpleName() + ": " + t.getMessage());
        }
    }

    // ---- menu defaults guarantee ----

    private void ensureMenuDefaults() {
        File menusDir = new File(getDataFolder(), "menus");
        if (!menusDir.exists()) {
            boolean created = menusDir.mkdirs();
            debug("Menus directory did not exist, created=" + created);
        }

        // Each of the four menu files is copied from the jar only when absent.
        saveResourceIfMissing("menus/daily.yml");
        saveResourceIfMissing("menus/weekly.yml");
        saveResourceIfMissing("menus/playtime.yml");
        saveResourceIfMissing("menus/voting.yml");
    }

    private void saveResourceIfMissing(String path) {
        File out = new File(getDataFolder(), path);
        // An existing file is left untouched, so edits made on the server are never overwritten.
        if (out.exists()) {
            debug("Resource already exists, not overwriting: " + path);
            return;
        }
        // saveResource throws when the path is missing from the jar; the failure is only logged
        // and the remaining files are still attempted.
        try {
            saveResource(path, false);
            debug("Saved default resource: " + path);
        } catch (Throwable t) {
            getLogger().warning("Failed to save default resource: " + path + " (" + t.getMessage() + ")");
        }
    }

    // ---- auto notify task ----

    private void startAutoNotifyTask() {
        boolean enabled = getConfig().getBoolean("settings.auto_notify.enabled", true);
        if (!enabled) {
            debug("Auto notify task disabled in config.");
            return;
        }

        int intervalMinutes = getConfig().getInt("settings.auto_notify.interval_minutes", 5);
        // Zero or negative intervals fall back to the 5-minute default.
        if (intervalMinutes <= 0) intervalMinutes = 5;

        // Converts minutes to server ticks at 20 per second: 5 minutes gives 5 × 60 × 20 = 6000
        // ticks.
        long intervalTicks = intervalMinutes * 60L * 20L;

        debug("Starting auto notify task (every " + intervalMinutes + " minutes).");

        // The delay equals the period, so the first notification comes one full interval after
        // enabling; the task runs on the main server thread.
        autoNotifyTask = Bukkit.getScheduler().runTaskTimer(this, () -> {
            if (menuManager == null) return;

            for (Player p : Bukkit.getOnlinePlayers()) {
                menuManager.autoNotifyPlayer(p);
            }
        }, intervalTicks, intervalTicks);
    }
}
