/*
 * Routes inventory clicks to menu actions. Only clicks on an inventory held by a
 * MenuManager.MenuHolder are handled, and those are always cancelled so items cannot move. The
 * clicked slot's action, taken from the player's MenuSession, goes to MenuManager.handleClick
 * together with the holder's key and page.
 */
package gg.ralridor.originrewards.menu;

import gg.ralridor.originrewards.OriginRewardsPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

public final class MenuListener implements Listener {

    private final OriginRewardsPlugin plugin;

    public MenuListener(OriginRewardsPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;

        Inventory inv = e.getInventory();
        if (!(inv.getHolder() instanceof MenuManager.MenuHolder holder)) return;

        // never move items inside menus
        e.setCancelled(true);

        int slot = e.getRawSlot();
        // Raw slots from the top inventory's size upward belong to the player's own inventory;
        // those clicks stay cancelled but trigger nothing.
        if (slot < 0 || slot >= inv.getSize()) return;

        MenuSession session = plugin.menus().session(player);
        if (session == null) return;

        // must be same menu key
        if (!session.menuKey().equalsIgnoreCase(holder.key())) return;

        MenuManager.ClickAction action = session.get(slot);
        if (action == null) return;

        plugin.menus().handleClick(player, action, holder.key(), holder.page());
    }
}
