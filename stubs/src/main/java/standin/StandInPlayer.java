// Stand-in (stubs/) of a player on the stand-in server: prints what the player would see.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

final class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final Set<String> permissions;
    private InventoryView view;

    StandInPlayer(StandInServer server, String name, Set<String> permissions) {
        this.server = server;
        this.name = name;
        // The id an offline-mode server gives this name.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.permissions = permissions;
    }

    /** Chat text without its colour codes. */
    static String strip(String text) {
        return text.replaceAll("§.", "");
    }

    static String plain(Component component) {
        return PlainTextComponentSerializer.plainText().serialize(component);
    }

    /** Material, amount, name and lore lines. */
    static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        StringBuilder s = new StringBuilder(item.getType() + " x" + item.getAmount());
        if (meta.displayName() != null) s.append(" \"").append(plain(meta.displayName())).append('"');
        if (meta.lore() != null) meta.lore().forEach(line -> s.append(" | ").append(plain(line)));
        return s.toString();
    }

    @Override public String getName() { return name; }
    @Override public UUID getUniqueId() { return uuid; }
    /**
     * Only the names given at join count here; on Paper a permission that is not set falls back to
     * its default, which by default grants it to operators.
     */
    @Override public boolean hasPermission(String permission) { return permissions.contains(permission); }
    @Override public void sendMessage(String message) { server.out.println("[" + name + "] " + strip(message)); }
    @Override public boolean performCommand(String command) { return server.dispatchCommand(this, command); }
    @Override public InventoryView getOpenInventory() { return view; }

    /** Prints the title, then the filled slots; slots that hold the same item share a line. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        // No InventoryOpenEvent is called here, so no listener can stop the opening as it can on
        // Paper.
        view = new View((StandInInventory) inventory, this);
        server.out.println("[" + name + "] opens \"" + plain(view.title()) + "\" (" + inventory.getSize() + " slots)");
        Map<String, List<String>> slots = new LinkedHashMap<>();
        for (int i = 0; i < inventory.getSize(); i++) {
            if (inventory.getItem(i) != null) slots.computeIfAbsent(describe(inventory.getItem(i)), k -> new ArrayList<>()).add(String.valueOf(i));
        }
        slots.forEach((item, at) -> server.out.println("  " + String.join(",", at) + ": " + item));
        return view;
    }

    private record View(StandInInventory top, Player player) implements InventoryView {
        @Override public Inventory getTopInventory() { return top; }
        @Override public HumanEntity getPlayer() { return player; }
        @Override public Component title() { return top.title(); }
    }
}
