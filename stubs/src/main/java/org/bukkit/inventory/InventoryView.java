// Stand-in (stubs/) of Paper's org.bukkit.inventory.InventoryView: what a player has open.
package org.bukkit.inventory;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.HumanEntity;

public interface InventoryView {

    Inventory getTopInventory();

    HumanEntity getPlayer();

    Component title();
}
