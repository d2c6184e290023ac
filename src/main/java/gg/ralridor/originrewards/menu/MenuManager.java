/*
 * Builds chest-inventory reward menus from the plugin config and from per-menu YAML files,
 * remembers which slot triggers which action for each player, and carries out claims when those
 * actions are passed to handleClick. reload must run before any menu other than main can open,
 * because those menus read only the cached YAML map. Each open method places filler items, renders
 * buttons whose placeholders describe claim status, stores a MenuSession under the player's UUID,
 * then opens the inventory. Daily and weekly menus track one claim per calendar period with a
 * streak multiplier. Playtime and voting menus compare a numeric PlaceholderAPI value against
 * per-reward thresholds, paginate those rewards, and can announce rewards a player has reached.
 */
package gg.ralridor.originrewards.menu;

import gg.ralridor.originrewards.OriginRewardsPlugin;
import gg.ralridor.originrewards.util.Cmd;
import gg.ralridor.originrewards.util.Slots;
import gg.ralridor.originrewards.util.Text;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class MenuManager {

    private final OriginRewardsPlugin plugin;

    /**
     * Keyed by file name minus ".yml", lower-cased, so "daily.yml" becomes "daily"; filled only by
     * reload, and a key is absent when its file does not exist.
     */
    private final Map<String, YamlConfiguration> menus = new HashMap<>();
    /**
     * One session per player UUID, replaced on each menu open; entries are dropped only by
     * clearSessions.
     */
    private final Map<UUID, MenuSession> sessions = new HashMap<>();

    public MenuManager(OriginRewardsPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Clears first so a deleted file stops being served; the four names are fixed, and a missing
     * file makes the matching open method report an unknown menu instead of failing.
     */
    public void reload() {
        menus.clear();
        File dir = new File(plugin.getDataFolder(), "menus");
        // Only the folder is created here; no default menu files are written.
        if (!dir.exists()) dir.mkdirs();

        loadMenuFile(dir, "daily.yml");
        loadMenuFile(dir, "weekly.yml");
        loadMenuFile(dir, "playtime.yml");
        loadMenuFile(dir, "voting.yml");
    }

    private void loadMenuFile(File dir, String name) {
        File f = new File(dir, name);
        if (!f.exists()) return;
        // The substring cuts the four characters of ".yml" to form the lookup key.
        menus.put(name.substring(0, name.length() - 4).toLowerCase(), YamlConfiguration.loadConfiguration(f));
    }

    public void clearSessions() { sessions.clear(); }
    /**
     * Returns null when the player has opened no menu since start or since clearSessions.
     */
    public MenuSession session(Player p) { return sessions.get(p.getUniqueId()); }
    public void setSession(Player p, MenuSession s) { sessions.put(p.getUniqueId(), s); }

    // ---------- MAIN ----------

    public void openMain(Player player) {
        // The main menu lives in the plugin config under ui.main rather than in the menus map;
        // without that section nothing opens and the player gets no message.
        ConfigurationSection ui = plugin.getConfig().getConfigurationSection("ui.main");
        if (ui == null) return;

        int size = ui.getInt("size", 54);
        Component title = Text.comp(plugin, player, ui.getString("title", "Rewards"), Map.of());

        // The holder carries the menu key and page so the open inventory can be traced back to its
        // menu; main always uses page 0.
        Inventory inv = Bukkit.createInventory(new MenuHolder("main", 0), size, title);

        ConfigurationSection fill = ui.getConfigurationSection("fill_items");
        // Filler goes in first so buttons placed afterwards overwrite it in shared slots.
        if (fill != null) fill(inv, player, fill, Map.of());

        ConfigurationSection buttons = ui.getConfigurationSection("buttons");
        if (buttons != null) {
            // A session is only stored when a buttons section exists; without one, any session the
            // player already had stays in place.
            MenuSession ms = new MenuSession("main", 0);

            for (String key : buttons.getKeys(false)) {
                ConfigurationSection b = buttons.getConfigurationSection(key);
                if (b == null) continue;

                int slot = b.getInt("slot", -1);
                // Buttons with no slot default to -1 and are skipped, as are slots beyond the
                // inventory size.
                if (!validSlot(slot, size)) continue;

                inv.setItem(slot, itemFrom(b, player, Map.of()));
                // A missing or blank action parses to NONE, so the button is shown but clicking it
                // does nothing.
                ms.put(slot, ClickAction.parse(b.getString("action", "")));
            }

            setSession(player, ms);
        }

        player.openInventory(inv);
    }

    // ---------- DAILY / WEEKLY ----------

    public void openDaily(Player player) { openTimeMenuInternal(player, "daily"); }
    public void openWeekly(Player player) { openTimeMenuInternal(player, "weekly"); }

    /**
     * Shared renderer for daily and weekly; the key selects both the YAML file and config paths
     * such as settings.daily_required_minutes.
     */
    private void openTimeMenuInternal(Player player, String key) {
        YamlConfiguration cfg = menus.get(key);
        if (cfg == null) {
            player.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.unknown_menu"),
                    Map.of("menu", key)));
            return;
        }

        ConfigurationSection ui = cfg.getConfigurationSection("ui");
        if (ui == null) return;

        int size = ui.getInt("size", 54);
        Component title = Text.comp(plugin, player, ui.getString("title", key), Map.of());

        Inventory inv = Bukkit.createInventory(new MenuHolder(key, 0), size, title);

        ConfigurationSection fill = ui.getConfigurationSection("fill_items");
        if (fill != null) fill(inv, player, fill, Map.of());

        MenuSession ms = new MenuSession(key, 0);

        // The same zone setting is read in claimTime, so the period key shown here matches the one
        // checked on claim; an invalid zone id makes ZoneId.of throw.
        ZoneId zone = ZoneId.of(plugin.getConfig().getString("settings.timezone", "Europe/Prague"));
        boolean isDaily = key.equalsIgnoreCase("daily");
        // Any key other than "daily" is treated as weekly and gets an ISO week key.
        String periodKey = isDaily ? todayKey(zone) : weekKey(zone);

        // Claim state is per menu and period, not per track, so once either track is claimed every
        // button in this menu shows CLAIMED.
        boolean claimed = plugin.data().isClaimedTime(player.getUniqueId(), key, periodKey);
        int streak = plugin.data().getStreak(player.getUniqueId(), key, zone);
        boolean hasVip = plugin.isVip(player);
        boolean claimsFreeToo = plugin.getConfig().getBoolean("vip.claims_free_too", false);

        // TIME REQUIREMENTS (for daily / weekly)
        int requiredMinutes = plugin.getConfig().getInt("settings." + key + "_required_minutes", 0);
        String minutesPlaceholderPath = "settings." + key + "_minutes_placeholder";
        String minutesPlaceholder = plugin.getConfig().getString(minutesPlaceholderPath, "").trim();

        // -1 marks "not measured"; it stays -1 when no minute requirement or no placeholder is
        // configured, and meetsTime treats it as satisfied.
        double currentMinutes = -1.0;
        if (requiredMinutes > 0 && !minutesPlaceholder.isEmpty()) {
            currentMinutes = plugin.data().resolvePlaceholderNumber(player, minutesPlaceholder);
        }

        ConfigurationSection buttons = ui.getConfigurationSection("buttons");
        if (buttons != null) {
            for (String btnKey : buttons.getKeys(false)) {
                ConfigurationSection b = buttons.getConfigurationSection(btnKey);
                if (b == null) continue;

                int slot = b.getInt("slot", -1);
                if (!validSlot(slot, size)) continue;

                String id = btnKey.toLowerCase();

                // BACK button – no lore logic
                if (id.equals("back")) {
                    inv.setItem(slot, itemFrom(b, player, Map.of()));
                    ms.put(slot, ClickAction.parse(b.getString("action", "")));
                    continue;
                }

                // Decide track: "vip" buttons vs "free" ones
                String wantedTrack = id.contains("vip") ? "vip" : "free";

                double inc = getIncrement(key, wantedTrack);
                // Multiplier is (1 + increment) raised to streak minus one, with streaks of 0 or 1
                // giving 1.0; streak 3 on the free default 0.20 gives 1.2² = 1.44.
                double multiplier = Math.pow(1.0 + inc, Math.max(0, streak - 1));

                // Core gating logic (time + VIP)
                boolean meetsTime = (requiredMinutes <= 0) || (currentMinutes < 0.0) || (currentMinutes >= requiredMinutes);

                // Checks run in priority order, so a claimed period shows CLAIMED even for a
                // player lacking VIP, and VIP_LOCKED outranks a time lock.
                String status;
                if (claimed) {
                    status = "CLAIMED";
                } else if (wantedTrack.equals("vip") && !hasVip) {
                    status = "VIP_LOCKED";
                } else if (!meetsTime) {
                    status = "LOCKED";
                } else {
                    status = "AVAILABLE";
                }

                String statusMessage = resolveStatusMessage(cfg, status, wantedTrack.equals("vip"));

                Map<String, String> ph = new HashMap<>();
                ph.put("status", status);
                ph.put("status_message", statusMessage);
                ph.put("streak", String.valueOf(streak));
                ph.put("multiplier", Text.formatMultiplier(multiplier));
                ph.put("period", periodKey);
                ph.put("track", wantedTrack);
                ph.put("vip", String.valueOf(hasVip));
                ph.put("claims_free_too", String.valueOf(claimsFreeToo));
                ph.put("required_minutes", String.valueOf(requiredMinutes));
                // An unmeasured value is shown as "0" rather than the -1 sentinel.
                ph.put("current_minutes", currentMinutes < 0.0 ? "0" : Text.formatNumber(currentMinutes));

                inv.setItem(slot, itemFrom(b, player, ph));
                // The click action comes from the button's own action string regardless of status;
                // claimTime repeats the VIP, time and claimed checks itself.
                ms.put(slot, ClickAction.parse(b.getString("action", "")));
            }
        }

        // Unlike the main menu, a session is always stored here, even with no buttons.
        setSession(player, ms);
        player.openInventory(inv);
    }

    // ---------- PLAYTIME / VOTING ----------

    public void openPlaytime(Player player) { openPlaceholderMenu(player, "playtime", 0); }
    public void openVoting(Player player) { openPlaceholderMenu(player, "voting", 0); }

    /**
     * Public because paging and post-claim refresh call it with arbitrary page numbers; the page
     * is clamped below, so -1 or an overly large page still opens a valid page.
     */
    public void openPlaceholderMenu(Player player, String key, int page) {
        YamlConfiguration cfg = menus.get(key);
        if (cfg == null) {
            player.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.unknown_menu"),
                    Map.of("menu", key)));
            return;
        }

        // Progress comes from placeholders, so the menu refuses to open when PlaceholderAPI is not
        // installed.
        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") == null) {
            player.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.papi_missing")));
            return;
        }

        ConfigurationSection ui = cfg.getConfigurationSection("ui");
        if (ui == null) {
            plugin.getLogger().warning("[OriginRewards] ui section missing in " + key + ".yml");
            return;
        }

        int size = ui.getInt("size", 54);
        // The title receives {page} as a 1-based number from the requested page, before clamping.
        Component title = Text.comp(plugin, player, ui.getString("title", key),
                Map.of("page", String.valueOf(page + 1)));

        Inventory inv = Bukkit.createInventory(new MenuHolder(key, page), size, title);

        ConfigurationSection fill = ui.getConfigurationSection("fill_items");
        if (fill != null) fill(inv, player, fill, Map.of());

        List<Integer> rewardSlots = Slots.parse(ui.getString("reward_slots", ""));
        // An empty or missing reward_slots setting falls back to three fixed slot ranges.
        if (rewardSlots.isEmpty()) rewardSlots = Slots.parse("10-16,19-25,28-34");

        ConfigurationSection rewardsSec = cfg.getConfigurationSection("rewards");
        // A missing rewards section is created in memory only, so the menu still renders with no
        // rewards; nothing here writes it to disk.
        if (rewardsSec == null) rewardsSec = cfg.createSection("rewards");

        List<String> rewardIds = new ArrayList<>(rewardsSec.getKeys(false));
        // Ids sort as integers, so "2", "10" come out as 2 then 10 instead of string order;
        // non-numeric ids map to 999999 and, since List.sort is stable, keep their config order
        // after the numeric ones.
        rewardIds.sort(Comparator.comparingInt(MenuManager::safeInt));

        int perPage = rewardSlots.size();
        // With 15 rewards and 7 slots per page, ceil(15 / 7.0) gives 3 pages; zero rewards still
        // yields 1 page so the clamp below stays in range.
        int pages = Math.max(1, (int) Math.ceil(rewardIds.size() / (double) perPage));
        // Requesting page 5 of 3 clamps to index 2, and -1 clamps to 0; later code uses only the
        // clamped value.
        int clampedPage = Math.max(0, Math.min(page, pages - 1));

        MenuSession ms = new MenuSession(key, clampedPage);

        // control buttons (prev/next/back)
        ConfigurationSection buttons = ui.getConfigurationSection("buttons");
        if (buttons != null) {
            for (String btnKey : buttons.getKeys(false)) {
                ConfigurationSection b = buttons.getConfigurationSection(btnKey);
                if (b == null) continue;

                String id = btnKey.toLowerCase();

                // Prev is hidden on the first page and next on the last, so paging buttons never
                // point outside the page range.
                if (id.equals("prev") && clampedPage == 0) continue;
                if (id.equals("next") && clampedPage >= pages - 1) continue;

                int slot = b.getInt("slot", -1);
                if (!validSlot(slot, size)) continue;

                Map<String, String> ph = new HashMap<>();
                ph.put("page", String.valueOf(clampedPage + 1));
                ph.put("pages", String.valueOf(pages));

                inv.setItem(slot, itemFrom(b, player, ph));
                ms.put(slot, ClickAction.parse(b.getString("action", "")));
            }
        }

        // progress placeholder
        String progressPlaceholder = cfg.getString("settings.progress_placeholder", "%player_name%");
        String overridePath = "settings." + key + "_progress_placeholder";
        String override = plugin.getConfig().getString(overridePath, "").trim();
        if (!override.isEmpty()) progressPlaceholder = override;

        // With 7 slots per page and 15 rewards, page index 1 covers ids 7 to 13 (start 7, end 14)
        // and page index 2 covers only id 14.
        int start = clampedPage * perPage;
        int end = Math.min(rewardIds.size(), start + perPage);

        double progress = plugin.data().resolvePlaceholderNumber(player, progressPlaceholder);
        plugin.debug("Menu '" + key + "' progressPlaceholder='" + progressPlaceholder + "' progress=" + progress);

        for (int i = start; i < end; i++) {
            String rid = rewardIds.get(i);
            ConfigurationSection r = rewardsSec.getConfigurationSection(rid);
            if (r == null) continue;

            double required = r.getDouble("required", 0.0);
            boolean claimed = plugin.data().isClaimedReward(player.getUniqueId(), key, rid);
            // A reward with no required value defaults to 0 and is unlocked for any non-negative
            // progress.
            boolean unlocked = progress >= required;

            // IN_PROGRESS only appears when progress is positive but below the threshold; zero or
            // negative progress shows LOCKED.
            String status;
            if (claimed) status = "CLAIMED";
            else if (unlocked) status = "AVAILABLE";
            else if (progress > 0) status = "IN_PROGRESS";
            else status = "LOCKED";

            String statusMessage = resolveStatusMessage(cfg, status, false);

            ConfigurationSection icon = r.getConfigurationSection("icon");
            // A reward with no icon section gets an empty one, which itemFrom renders as a single
            // STONE item.
            if (icon == null) icon = r.createSection("icon");

            Map<String, String> ph = new HashMap<>();
            ph.put("reward_id", rid);
            ph.put("required", Text.formatNumber(required));
            ph.put("progress", Text.formatNumber(progress));
            ph.put("status", status);
            ph.put("status_message", statusMessage);
            ph.put("page", String.valueOf(clampedPage + 1));
            ph.put("pages", String.valueOf(pages));

            ItemStack item = itemFrom(icon, player, ph);

            // Rewards map to slots by their position within the page, so the first reward of any
            // page takes the first configured slot.
            int slot = rewardSlots.get(i - start);
            if (!validSlot(slot, size)) continue;

            inv.setItem(slot, item);
            // The action ignores any action in the icon config and encodes "menu:rewardId", which
            // claimPlaceholder splits on the first colon.
            ms.put(slot, new ClickAction(ClickAction.Kind.CLAIM_PLACEHOLDER, key + ":" + rid));
        }

        setSession(player, ms);
        player.openInventory(inv);
    }

    // ---------- AUTO NOTIFY ----------

    public void autoNotifyPlayer(Player player) {
        checkPlaceholderMenuAuto(player, "playtime");
        checkPlaceholderMenuAuto(player, "voting");
    }

    /**
     * Nothing here records that a notice was sent, so each call repeats the broadcast and self
     * message for every reward that is reached but still unclaimed.
     */
    private void checkPlaceholderMenuAuto(Player player, String key) {
        YamlConfiguration cfg = menus.get(key);
        if (cfg == null) return;

        if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") == null) return;

        ConfigurationSection auto = cfg.getConfigurationSection("settings.auto_notify");
        if (auto == null || !auto.getBoolean("enabled", false)) return;

        ConfigurationSection rewardsSec = cfg.getConfigurationSection("rewards");
        if (rewardsSec == null) return;

        String progressPlaceholder = cfg.getString("settings.progress_placeholder", "%player_name%");
        String overridePath = "settings." + key + "_progress_placeholder";
        String override = plugin.getConfig().getString(overridePath, "").trim();
        if (!override.isEmpty()) progressPlaceholder = override;

        double progress = plugin.data().resolvePlaceholderNumber(player, progressPlaceholder);

        for (String rid : rewardsSec.getKeys(false)) {
            ConfigurationSection r = rewardsSec.getConfigurationSection(rid);
            if (r == null) continue;

            double required = r.getDouble("required", 0.0);
            // Rewards with a threshold of 0 or less never trigger a notice.
            if (required <= 0) continue;
            if (progress < required) continue;

            if (plugin.data().isClaimedReward(player.getUniqueId(), key, rid)) continue;

            Map<String, String> ph = new HashMap<>();
            ph.put("reward_id", rid);
            ph.put("progress", Text.formatNumber(progress));
            ph.put("required", Text.formatNumber(required));
            ph.put("player", player.getName());

            ConfigurationSection broadcast = r.getConfigurationSection("broadcast");
            if (broadcast != null && broadcast.getBoolean("enabled", false)) {
                String raw = broadcast.getString("message", "");
                if (raw != null && !raw.isBlank()) {
                    String msg = Text.legacy(plugin, raw, ph);
                    // Plugin placeholders are applied first, then PlaceholderAPI resolves the rest
                    // for the reached player; every online player receives that same resolved
                    // text.
                    msg = PlaceholderAPI.setPlaceholders(player, msg);
                    String finalMsg = msg;
                    Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(finalMsg));
                }
            }

            // The self message comes from the auto_notify section, with a built-in default when
            // unset.
            String selfRaw = auto.getString("self_message",
                    "{prefix}&aDosáhl jsi &f{required}&7 a můžeš si vyzvednout odměnu v &f/rewards");
            player.sendMessage(Text.legacy(plugin, selfRaw, ph));
        }
    }

    // ---------- CLICK HANDLING ----------

    public void handleClick(Player player, ClickAction action, String menuKey, int page) {
        // menuKey and page are used only for paging and placeholder claims; every other action
        // ignores them.
        if (action == null || action.kind() == ClickAction.Kind.NONE) return;

        switch (action.kind()) {
            // BACK always returns to the main menu, whatever menu the click came from.
            case BACK -> openMain(player);

            case OPEN -> {
                String target = action.data();
                if (target == null) return;
                switch (target.toLowerCase()) {
                    case "daily" -> openDaily(player);
                    case "weekly" -> openWeekly(player);
                    case "playtime" -> openPlaytime(player);
                    case "voting" -> openVoting(player);
                    // Unknown open targets fall back to the main menu instead of doing nothing.
                    default -> openMain(player);
                }
            }

            // page - 1 can be -1 on the first page; openPlaceholderMenu clamps it to 0.
            case PAGE_PREV -> openPlaceholderMenu(player, menuKey, page - 1);
            case PAGE_NEXT -> openPlaceholderMenu(player, menuKey, page + 1);

            case CLAIM_TIME -> claimTime(player, action.data());
            case CLAIM_PLACEHOLDER -> claimPlaceholder(player, action.data(), menuKey, page);
        }
    }

    /**
     * Gates run in order VIP, playtime minutes, already claimed; only after all pass is the claim
     * applied and the rewards scheduled.
     */
    private void claimTime(Player player, String data) {
        if (data == null || !data.contains(":")) return;
        // The limit of 2 keeps any further colons in the track, so "daily:vip:x" gives track
        // "vip:x", which is not "vip" and is later treated as free.
        String[] parts = data.split(":", 2);          // [daily|weekly, vip|free]
        String type = parts[0].toLowerCase();         // daily / weekly
        String requestedTrack = parts[1].toLowerCase(); // vip / free

        boolean hasVip = plugin.isVip(player);

        // --- VIP GATE ---
        if (requestedTrack.equals("vip") && !hasVip) {
            // When messages.vip_required is unset, the no_permission message is used instead.
            String msg = plugin.getConfig().getString("messages.vip_required",
                    plugin.getConfig().getString("messages.no_permission"));
            player.sendMessage(Text.legacy(plugin, msg));
            return;
        }

        // --- TIME REQUIREMENT GATE ---
        int requiredMinutes = plugin.getConfig().getInt("settings." + type + "_required_minutes", 0);
        String minutesPlaceholderPath = "settings." + type + "_minutes_placeholder";
        String minutesPlaceholder = plugin.getConfig().getString(minutesPlaceholderPath, "").trim();

        // As in the menu, the gate applies only when both a positive minute count and a
        // placeholder are configured; otherwise time is not checked.
        if (requiredMinutes > 0 && !minutesPlaceholder.isEmpty()) {
            double currentMinutes = plugin.data().resolvePlaceholderNumber(player, minutesPlaceholder);
            // With 60 required and 45.5 measured, the claim stops with a locked message filled
            // with those two values.
            if (currentMinutes < requiredMinutes) {
                String msg = plugin.getConfig().getString("messages.locked_time",
                        plugin.getConfig().getString("messages.locked", "{prefix}&cNemáš dost odehraných minut &7({progress}/{required})"));
                Map<String, String> ph = new HashMap<>();
                ph.put("progress", Text.formatNumber(currentMinutes));
                ph.put("required", String.valueOf(requiredMinutes));
                player.sendMessage(Text.legacy(plugin, msg, ph));
                return;
            }
        }

        ZoneId zone = ZoneId.of(plugin.getConfig().getString("settings.timezone", "Europe/Prague"));
        // type can only be daily or weekly here, because parse creates CLAIM_TIME only for those
        // prefixes.
        String periodKey = type.equals("daily") ? todayKey(zone) : weekKey(zone);

        // The check is per type and period, so claiming the free track also blocks the VIP track
        // until the next period.
        if (plugin.data().isClaimedTime(player.getUniqueId(), type, periodKey)) {
            player.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.already_claimed")));
            return;
        }

        boolean claimsFreeToo = plugin.getConfig().getBoolean("vip.claims_free_too", false);
        String actualTrack = requestedTrack.equals("vip") ? "vip" : "free";

        // 1) apply claim & get new streak
        int newStreak = plugin.data().applyClaimTime(player.getUniqueId(), type, zone);

        // 2) compute multiplier once
        double inc = getIncrement(type, actualTrack);
        // Streak 3 on the VIP default increment 0.40 gives 1.4² = 1.96.
        double multiplier = Math.pow(1.0 + inc, Math.max(0, newStreak - 1));

        Map<String, String> ph = new HashMap<>();
        ph.put("streak", String.valueOf(newStreak));
        ph.put("multiplier", Text.formatMultiplier(multiplier));
        ph.put("track", actualTrack);

        // 3) run rewards via the global scheduler, post-process commands
        YamlConfiguration cfg = menus.get(type);
        if (cfg != null) {
            // Primary track (free or vip button)
            ConfigurationSection rewards = cfg.getConfigurationSection("rewards." + actualTrack);
            if (rewards != null) {
                List<String> commands = rewards.getStringList("commands");
                List<String> scaled = applyMultiplierToCommands(commands, multiplier);
                // Amounts are scaled before scheduling, and the multiplier is also passed to
                // Cmd.runAll; the lambda captures the final scaled list and placeholder map.
                plugin.tasker().runGlobal(() -> Cmd.runAll(plugin, player, scaled, ph, multiplier));
            }

            // VIP gets free too (if enabled) – also scaled
            if (hasVip && claimsFreeToo && actualTrack.equals("vip")) {
                ConfigurationSection free = cfg.getConfigurationSection("rewards.free");
                if (free != null) {
                    List<String> commands = free.getStringList("commands");
                    List<String> scaled = applyMultiplierToCommands(commands, multiplier);
                    plugin.tasker().runGlobal(() -> Cmd.runAll(plugin, player, scaled, ph, multiplier));
                }
            }
        }

        // 4) messages & refresh
        player.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.claimed"),
                Map.of("streak", String.valueOf(newStreak), "multiplier", Text.formatMultiplier(multiplier))));

        // Reopening redraws the buttons so they now show CLAIMED.
        if (type.equals("daily")) openDaily(player);
        else openWeekly(player);
    }

    /**
     * Only commands starting with "zlataky give " or "krystaly give " (any case) with a whole
     * number as the fourth space-separated token are rescaled; "zlataky give {player} 100" at 1.96
     * becomes "zlataky give {player} 196".
     */
    private List<String> applyMultiplierToCommands(List<String> commands, double multiplier) {
        List<String> out = new ArrayList<>();
        for (String original : commands) {
            String cmd = original.trim();
            String lower = cmd.toLowerCase();

            // target: zlataky give / krystaly give
            if (lower.startsWith("zlataky give ") || lower.startsWith("krystaly give ")) {
                // Splitting on single spaces means a doubled space adds an empty token, which
                // shifts the amount out of index 3 and leaves the command unscaled.
                String[] parts = cmd.split(" ");
                if (parts.length >= 4) {
                    try {
                        int base = Integer.parseInt(parts[3]);
                        // Math.round rounds half up and returns a long, narrowed to int; 150 ×
                        // 1.44 = 216.0 gives 216.
                        int scaled = (int) Math.round(base * multiplier);
                        parts[3] = String.valueOf(scaled);
                        out.add(String.join(" ", parts));
                        continue;
                    } catch (NumberFormatException ignored) {
                        // not a number; fall through to default
                    }
                }
            }

            // default: leave as-is
            out.add(original);
        }
        return out;
    }

    /**
     * The menu comes from menuKey rather than the prefix in actionData; only the part after the
     * first colon is used, so "voting:5" yields reward id "5".
     */
    private void claimPlaceholder(Player player, String actionData, String menuKey, int page) {
        String id = null;
        if (actionData != null && actionData.contains(":")) {
            id = actionData.split(":", 2)[1];
        }
        if (id == null) return;

        YamlConfiguration cfg = menus.get(menuKey);
        if (cfg == null) return;

        if (plugin.data().isClaimedReward(player.getUniqueId(), menuKey, id)) {
            player.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.reward_already_claimed")));
            return;
        }

        String progressPlaceholder = cfg.getString("settings.progress_placeholder", "%player_name%");
        String overridePath = "settings." + menuKey + "_progress_placeholder";
        String override = plugin.getConfig().getString(overridePath, "").trim();
        if (!override.isEmpty()) progressPlaceholder = override;

        double progress = plugin.data().resolvePlaceholderNumber(player, progressPlaceholder);

        ConfigurationSection r = cfg.getConfigurationSection("rewards." + id);
        // A reward id no longer present in the config ends the claim silently.
        if (r == null) return;

        double required = r.getDouble("required", 0.0);
        if (progress < required) {
            player.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.locked"),
                    Map.of("progress", Text.formatNumber(progress), "required", Text.formatNumber(required))));
            return;
        }

        // The reward is marked claimed and saved before its commands are scheduled, so a quick
        // second click is stopped by the already-claimed check.
        plugin.data().setClaimedReward(player.getUniqueId(), menuKey, id, true);
        plugin.data().save();

        List<String> commands = r.getStringList("commands");

        Map<String, String> ph = new HashMap<>();
        ph.put("reward_id", id);
        ph.put("progress", Text.formatNumber(progress));
        ph.put("required", Text.formatNumber(required));
        ph.put("player", player.getName());

        // Placeholder rewards have no streak, so commands run unscaled with multiplier 1.0.
        plugin.tasker().runGlobal(() -> Cmd.runAll(plugin, player, commands, ph, 1.0));

        ConfigurationSection broadcast = r.getConfigurationSection("broadcast");
        if (broadcast != null && broadcast.getBoolean("enabled", false)) {
            String raw = broadcast.getString("message", "");
            if (raw != null && !raw.isBlank()) {
                String msg = Text.legacy(plugin, raw, ph);
                msg = PlaceholderAPI.setPlaceholders(player, msg);
                String finalMsg = msg;
                Bukkit.getOnlinePlayers().forEach(p -> p.sendMessage(finalMsg));
            }
        }

        // A dash for the streak and a fixed "1.00" fill the shared claimed message, which expects
        // both values.
        player.sendMessage(Text.legacy(plugin, plugin.getConfig().getString("messages.claimed"),
                Map.of("streak", "—", "multiplier", "1.00")));

        // Reopens on the same page; if that page no longer exists, openPlaceholderMenu clamps it.
        openPlaceholderMenu(player, menuKey, page);
    }

    // ---------- ITEM BUILDING ----------

    private static boolean validSlot(int slot, int size) {
        return slot >= 0 && slot < size;
    }

    /**
     * One item is built and reused for every listed slot; slots outside the inventory are skipped,
     * and an empty slot list places nothing.
     */
    private void fill(Inventory inv, Player player, ConfigurationSection fill, Map<String, String> ph) {
        List<Integer> slots = Slots.parse(fill.getString("slots", ""));
        if (slots.isEmpty()) return;

        ItemStack item = itemFrom(fill, player, ph);
        for (int s : slots) {
            if (!validSlot(s, inv.getSize())) continue;
            inv.setItem(s, item);
        }
    }

    /**
     * An unknown material falls back to STONE and the amount to at least 1; custom model data is
     * set only when the key exists, and lore only when the list is non-empty.
     */
    private ItemStack itemFrom(ConfigurationSection sec, Player player, Map<String, String> ph) {
        String matName = sec.getString("material", "STONE");
        Material mat = Material.matchMaterial(matName);
        if (mat == null) mat = Material.STONE;

        ItemStack item = new ItemStack(mat, Math.max(1, sec.getInt("amount", 1)));
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            if (sec.contains("custom_model_data")) meta.setCustomModelData(sec.getInt("custom_model_data"));

            meta.displayName(Text.comp(plugin, player, sec.getString("name", "&r"), ph));

            List<String> loreRaw = sec.getStringList("lore");
            if (loreRaw != null && !loreRaw.isEmpty()) {
                List<Component> lore = new ArrayList<>();
                for (String line : loreRaw) lore.add(Text.comp(plugin, player, line, ph));
                meta.lore(lore);
            }

            item.setItemMeta(meta);
        }
        return item;
    }

    // ---------- HELPERS ----------

    private double getIncrement(String type, String track) {
        // Builds paths like streaks.weekly.vip_increment; defaults are 0.40 for vip and 0.20 for
        // free.
        String path = "streaks." + type + "." + (track.equals("vip") ? "vip_increment" : "free_increment");
        double def = track.equals("vip") ? 0.40 : 0.20;
        return plugin.getConfig().getDouble(path, def);
    }

    /**
     * Any non-integer id, including blank, sorts as 999999, after every smaller numeric id.
     */
    private static int safeInt(String s) { try { return Integer.parseInt(s); } catch (Exception ignored) { return 999999; } }
    /**
     * LocalDate.toString gives the ISO yyyy-MM-dd form, so the key changes at midnight in the
     * configured zone.
     */
    private static String todayKey(ZoneId zone) { return LocalDate.now(zone).toString(); }
    /**
     * Uses the ISO week-based year rather than the calendar year, so days at a year boundary keep
     * the year of their ISO week; week 5 is written as W05.
     */
    private static String weekKey(ZoneId zone) {
        LocalDate now = LocalDate.now(zone);
        WeekFields wf = WeekFields.ISO;
        int week = now.get(wf.weekOfWeekBasedYear());
        int year = now.get(wf.weekBasedYear());
        return String.format("%04d-W%02d", year, week);
    }

    // Map logical status to configurable status_messages
    // cfg = YAML menu, statusKey = "AVAILABLE"/"CLAIMED"/"LOCKED"/"IN_PROGRESS"/"VIP_LOCKED", isVipButton = true u /daily|/weekly vip tlačítka
    private String resolveStatusMessage(YamlConfiguration cfg, String statusKey, boolean isVipButton) {
        ConfigurationSection sec = cfg.getConfigurationSection("status_messages");
        if (sec == null) return statusKey;

        // Speciální kombinace pro Playtime/Voting – IN_PROGRESS dědí z LOCKED pokud není vlastní klíč
        String msg = sec.getString(statusKey);

        // With only a LOCKED entry configured, IN_PROGRESS rewards show the LOCKED text.
        if (msg == null && "IN_PROGRESS".equalsIgnoreCase(statusKey)) {
            msg = sec.getString("IN_PROGRESS");
            if (msg == null) {
                msg = sec.getString("LOCKED");
            }
        }

        if (msg == null && "VIP_LOCKED".equalsIgnoreCase(statusKey) && isVipButton) {
            msg = sec.getString("VIP_LOCKED");
        }

        if (msg == null) {
            // fallback na key sám
            msg = sec.getString(statusKey, statusKey);
        }

        return msg != null ? msg : statusKey;
    }

    // ---------- INNER TYPES ----------

    public static final class MenuHolder implements InventoryHolder {
        private final String key;
        private final int page;

        public MenuHolder(String key, int page) {
            this.key = key;
            this.page = page;
        }

        public String key() { return key; }
        public int page() { return page; }

        @Override
        public Inventory getInventory() { return null; }
    }

    /**
     * Pairs an action kind with its optional data string, such as "daily:vip" for a claim or a
     * target name for open.
     */
    public static final class ClickAction {
        public enum Kind { NONE, BACK, OPEN, PAGE_PREV, PAGE_NEXT, CLAIM_TIME, CLAIM_PLACEHOLDER }

        private final Kind kind;
        private final String data;

        public ClickAction(Kind kind, String data) {
            this.kind = kind;
            this.data = data;
        }

        public Kind kind() { return kind; }
        public String data() { return data; }

        /**
         * Podporovaný formát:
         *  - back
         *  - open:daily|weekly|playtime|voting
         *  - page:prev|next
         *  - claim:daily:vip|free
         *  - claim:weekly:vip|free
         */
        public static ClickAction parse(String raw) {
            // Keywords match in any case, but the text after "claim:" is case-sensitive, so
            // "claim:Daily:vip" becomes NONE; "open:" keeps its target as written, and handleClick
            // lower-cases it.
            if (raw == null || raw.isBlank()) return new ClickAction(Kind.NONE, null);
            String v = raw.trim();

            if (v.equalsIgnoreCase("back")) return new ClickAction(Kind.BACK, null);
            if (v.equalsIgnoreCase("page:prev")) return new ClickAction(Kind.PAGE_PREV, null);
            if (v.equalsIgnoreCase("page:next")) return new ClickAction(Kind.PAGE_NEXT, null);

            if (v.toLowerCase().startsWith("open:")) return new ClickAction(Kind.OPEN, v.substring("open:".length()));

            if (v.toLowerCase().startsWith("claim:")) {
                String rest = v.substring("claim:".length());
                // The data keeps the "type:track" form that claimTime splits.
                if (rest.startsWith("daily:") || rest.startsWith("weekly:")) return new ClickAction(Kind.CLAIM_TIME, rest);
            }

            // Anything unrecognised, including a claim for another menu, becomes NONE and is
            // ignored on click.
            return new ClickAction(Kind.NONE, null);
        }
    }
}
