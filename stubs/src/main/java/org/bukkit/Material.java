// Stand-in (stubs/) of Paper's org.bukkit.Material: only the materials the default menus use.
package org.bukkit;

import java.util.Locale;

public enum Material {
    STONE, ARROW, BARRIER, CHEST, CLOCK, DIAMOND, EMERALD, ENDER_CHEST, GOLD_INGOT, GRAY_STAINED_GLASS_PANE,
    NETHER_STAR, PAPER, SUNFLOWER;

    /** Case, spaces and a "minecraft:" prefix are ignored; an unknown name gives null. */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_");
        for (Material m : values()) {
            if (m.name().equals(key)) return m;
        }
        return null;
    }
}
