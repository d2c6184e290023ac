// Stand-in (stubs/) of Paper's org.bukkit.entity.Player.
package org.bukkit.entity;

public interface Player extends HumanEntity {

    boolean performCommand(String command);
}
