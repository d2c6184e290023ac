/*
 * Keeps per-player reward state in data.yml under players.<uuid>. For daily and weekly it stores a
 * streak and a last_claim_key, and for placeholder menus a list of claimed ids. load() must run
 * before reads; until then lookups see an empty tree. applyClaimTime writes the file at once,
 * while reset and setClaimedReward change only memory until save() runs. resolvePlaceholderNumber
 * turns PlaceholderAPI text into a double.
 */
package gg.ralridor.originrewards.storage;

import gg.ralridor.originrewards.OriginRewardsPlugin;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public final class DataStore {

    private final OriginRewardsPlugin plugin;

    private final File file;
    /**
     * Replaced wholesale by load(); every accessor reads and writes this in-memory tree.
     */
    private YamlConfiguration yml;

    public DataStore(OriginRewardsPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "data.yml");
        this.yml = new YamlConfiguration();
    }

    /**
     * A missing file yields a fresh empty tree, so every player starts with no history.
     */
    public void load() {
        if (!file.exists()) {
            yml = new YamlConfiguration();
            return;
        }
        yml = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Write failures are logged, not thrown, so callers such as onDisable and applyClaimTime carry
     * on.
     */
    public void save() {
        try {
            yml.save(file);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to save data.yml: " + e.getMessage());
        }
    }

    /**
     * "all", in any case, removes the player's whole section; any other value is lowercased and
     * removes that child, so daily drops players.<uuid>.daily with its streak and key.
     */
    public void reset(UUID uuid, String what) {
        String base = "players." + uuid.toString();
        if (what.equalsIgnoreCase("all")) {
            yml.set(base, null);
            return;
        }
        yml.set(base + "." + what.toLowerCase(), null);
    }

    // ---- claims for daily/weekly ----

    public boolean isClaimedTime(UUID uuid, String type, String periodKey) {
        // The period counts as claimed when the stored key equals periodKey; a null periodKey
        // yields false.
        String path = "players." + uuid.toString() + "." + type + ".last_claim_key";
        String last = yml.getString(path, "");
        return periodKey != null && periodKey.equals(last);
    }

    public int getStreak(UUID uuid, String type, ZoneId zone) {
        String base = "players." + uuid.toString() + "." + type;
        int streak = yml.getInt(base + ".streak", 0);
        if (streak < 0) streak = 0;
        return streak;
    }

    /**
     * Keys are the ISO date for daily and the ISO week key for every other type, so weekly and any
     * unknown type share the week logic.
     */
    public int applyClaimTime(UUID uuid, String type, ZoneId zone) {
        boolean daily = type.equalsIgnoreCase("daily");
        String base = "players." + uuid.toString() + "." + type;

        String currentKey = daily
                ? LocalDate.now(zone).toString()
                : weekKey(zone);

        String lastKey = yml.getString(base + ".last_claim_key", "");
        int streak = yml.getInt(base + ".streak", 0);

        boolean consecutive;

        // The streak continues only when the last claim fell in exactly the previous period; a
        // gap, or no earlier claim, restarts it at 1.
        if (daily) {
            String yesterdayKey = LocalDate.now(zone).minusDays(1).toString();
            consecutive = yesterdayKey.equals(lastKey);
        } else {
            String prevWeekKey = prevWeekKey(zone);
            consecutive = prevWeekKey.equals(lastKey);
        }

        if (consecutive) {
            streak += 1;
        } else {
            streak = 1;
        }

        yml.set(base + ".streak", streak);
        yml.set(base + ".last_claim_key", currentKey);

        // Saves at once so a claimed streak survives a crash, then returns the new streak to the
        // caller.
        save();
        return streak;
    }

    // ---- claims for placeholder rewards ----

    public boolean isClaimedReward(UUID uuid, String menuKey, String rewardId) {
        // getStringList gives an empty list for a missing path, so an unknown player, menu or id
        // yields false.
        List<String> list = yml.getStringList("players." + uuid.toString() + ".placeholder." + menuKey + ".claimed");
        return list != null && list.contains(rewardId);
    }

    public void setClaimedReward(UUID uuid, String menuKey, String rewardId, boolean claimed) {
        String path = "players." + uuid.toString() + ".placeholder." + menuKey + ".claimed";
        // Copied into a new ArrayList so it can be changed before being written back; an id
        // already present is not added again, which keeps the list free of duplicates.
        List<String> list = new ArrayList<>(yml.getStringList(path));
        if (claimed) {
            if (!list.contains(rewardId)) list.add(rewardId);
        } else {
            list.remove(rewardId);
        }
        // Only the in-memory tree changes here; the file is written on the next save().
        yml.set(path, list);
    }

    // ---- PlaceholderAPI resolving for placeholder rewards ----

    public double resolvePlaceholderNumber(Player player, String placeholder) {
        // Every failure path, including a null player, missing PlaceholderAPI or unparsable text,
        // returns 0, so 0 cannot be told apart from a real zero.
        try {
            if (player == null) return 0;
            if (Bukkit.getPluginManager().getPlugin("PlaceholderAPI") == null) return 0;

            String raw = PlaceholderAPI.setPlaceholders(player, placeholder);
            if (raw == null) raw = "";

            plugin.debug("PAPI number resolve: placeholder='" + placeholder + "' raw='" + raw + "'");

            String s = raw.trim();
            if (s.isEmpty()) return 0;

            // keep only digits, separators and sign (remove %, units, text, etc.)
            s = s.replaceAll("[^0-9,\\.\\-\\+\\s]", "").trim();
            // A lone sign left after stripping, as when the text was "-%", holds no number and
            // gives 0.
            if (s.isEmpty() || s.equals("-") || s.equals("+")) return 0;

            // remove spaces used as thousand separators
            s = s.replace(" ", "");

            // detect decimal separator
            int lastComma = s.lastIndexOf(',');
            // Trace: "1.234,56 coins" strips to "1.234,56"; the comma comes last, so it is the
            // decimal mark and the result is 1234.56. "1,234,567" has only commas with three
            // digits after the last, so all are removed, giving 1234567.
            int lastDot = s.lastIndexOf('.');

            char decimalSep = 0;
            if (lastComma >= 0 && lastDot >= 0) {
                decimalSep = (lastComma > lastDot) ? ',' : '.';
            } else if (lastComma >= 0) {
                // if comma is used as decimal separator (1-2 digits), treat it as decimal
                decimalSep = (s.length() - lastComma - 1 <= 2) ? ',' : 0;
            } else if (lastDot >= 0) {
                // a single dot is a decimal point (a plain double such as 12.345); several are thousands marks
                decimalSep = (s.indexOf('.') == lastDot) ? '.' : 0;
            }

            // A lone comma followed by at most 2 digits is a decimal ("12,5" gives 12.5). With 3
            // digits it is a thousands mark ("1,234" gives 1234).
            if (decimalSep == ',') {
                // comma decimal, dots are thousands
                s = s.replace(".", "");
                // Turning the comma into a dot gives the form Double.parseDouble expects.
                s = s.replace(',', '.');
            } else if (decimalSep == '.') {
                // dot decimal, commas are thousands
                s = s.replace(",", "");
            } else {
                // no clear decimal separator -> remove separators (treat as integer)
                s = s.replace(",", "").replace(".", "");
            }

            // keep only first dot (if multiple dots remain)
            int firstDot = s.indexOf('.');
            // Extra dots only arise from the comma branch: "1,234,56" keeps its last comma as the
            // decimal mark, becomes "1.234.56", and this step keeps only the first dot, giving
            // 1.23456.
            if (firstDot >= 0) {
                s = s.substring(0, firstDot + 1) + s.substring(firstDot + 1).replace(".", "");
            }

            if (s.isEmpty() || s.equals("-") || s.equals("+") || s.equals(".")) return 0;

            // A sign inside the number, as in "5-10", makes parseDouble throw, and the catch below
            // turns that into 0.
            double val = Double.parseDouble(s);
            plugin.debug("PAPI number parsed: " + val);
            return val;

        } catch (Throwable t) {
            plugin.debug("PAPI number resolve FAILED for '" + placeholder + "': " + t.getClass().getSimpleName() + " " + t.getMessage());
            return 0;
        }
    }

    // ---- keys ----

    private static String weekKey(ZoneId zone) {
        // The ISO week-based year and week are used together, so days around the turn of the year
        // take their week's own year; week 3 prints as W03 after the four-digit year.
        LocalDate now = LocalDate.now(zone);
        var wf = WeekFields.ISO;
        int week = now.get(wf.weekOfWeekBasedYear());
        int year = now.get(wf.weekBasedYear());
        return String.format("%04d-W%02d", year, week);
    }

    private static String prevWeekKey(ZoneId zone) {
        // Subtracting a week before formatting keeps the key correct across year boundaries, so a
        // claim in the last ISO week of one year continues into week 1 of the next.
        LocalDate now = LocalDate.now(zone).minusWeeks(1);
        var wf = WeekFields.ISO;
        int week = now.get(wf.weekOfWeekBasedYear());
        int year = now.get(wf.weekBasedYear());
        return String.format("%04d-W%02d", year, week);
    }
}
