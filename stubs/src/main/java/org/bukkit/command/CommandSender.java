// Stand-in (stubs/) of Paper's org.bukkit.command.CommandSender.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    boolean hasPermission(String name);

    String getName();
}
