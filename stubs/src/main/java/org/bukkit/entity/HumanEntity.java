// Stand-in (stubs/) of Paper's org.bukkit.entity.HumanEntity.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public interface HumanEntity extends CommandSender {

    UUID getUniqueId();

    InventoryView openInventory(Inventory inventory);

    InventoryView getOpenInventory();
}
