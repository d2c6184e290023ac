/*
 * Tests the player menu commands. It covers the main menu layout and button navigation, the
 * unknown-menu reply, console refusal and tab completion. It also checks alias commands taken from
 * the config, and that disabling and enabling again drops the old aliases and registers the new
 * ones.
 */
package gg.ralridor.originrewards;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;

class RewardsCommandTest extends ServerRun {

    @Test
    void rewardsOpensMainMenuAndItsButtonsNavigate() throws Exception {
        // Slot 10 opens the daily menu. Slot 0 is a fill pane that does nothing. Slot 22 returns
        // to the main menu.
        String out = run("join tester", "cmd tester rewards", "click tester 10", "click tester 0", "click tester 22");

        // The 27-slot main menu lists its border fill panes in one line, then the daily button in
        // slot 10.
        assertTrue(out.contains("""
                [tester] opens "Odměny" (27 slots)
                  0,1,2,3,4,5,6,7,8,9,17,18,19,20,21,22,23,24,25,26: GRAY_STAINED_GLASS_PANE x1 " "
                  10: CLOCK x1 "Denní odměna" | Klikni pro otevření
                """), out);
        // open:daily, then a fill pane that stays put, then back to the main menu
        int daily = out.indexOf("[tester] opens \"Denní odměny\"");
        assertTrue(daily > 0 && out.indexOf("[tester] opens \"Odměny\"", daily) > daily, out);
        // Clicking a fill pane produces no "takes" line in the output.
        assertFalse(out.contains("takes"), out);
    }

    @Test
    void unknownMenuConsoleAndTabCompletion() throws Exception {
        // The console gets the only-players reply, and "w" completes to weekly.
        String out = run("join tester", "cmd tester rewards foo", "console rewards daily", "tab tester rewards w");

        // {prefix} filled and the &-colours turned into colour codes, which the console strips
        assertTrue(out.contains("[tester] [Odměny] Menu foo neexistuje."), out);
        assertTrue(out.contains("[console] Tento příkaz může použít jen hráč."), out);
        assertTrue(out.contains("[tester] tab: [weekly]"), out);
    }

    @Test
    void menuCommandsFromConfigOpenTheirMenus() throws Exception {
        // denni and hlasovani come from the config as menu commands. playtime run from the console
        // is refused like /rewards.
        String out = run("join tester", "cmd tester denni", "cmd tester hlasovani", "console playtime");

        assertTrue(out.contains("[tester] opens \"Denní odměny\""), out);
        assertTrue(out.contains("[tester] opens \"Odměny za hlasování (strana 1)\""), out);
        assertTrue(out.contains("[console] Tento příkaz může použít jen hráč."), out);
    }

    @Test
    void enablingAgainTakesTheOldMenuCommandsOut() throws Exception {
        // The server keeps running, so the same plugin instance can be disabled and enabled again
        // within it.
        start(true);
        // The alias is changed on disk before onEnable, which then registers odmena in place of
        // denni.
        edit("config.yml", "aliases: [denni]", "aliases: [odmena]");
        OriginRewardsPlugin plugin = (OriginRewardsPlugin) Bukkit.getPluginManager().getPlugin("OriginRewards");
        plugin.onDisable();
        plugin.onEnable();
        line("join tester");
        line("cmd tester denni");
        line("cmd tester odmena");

        String out = stop();
        // The old alias is gone, so the server answers Unknown command. The new one opens the
        // daily menu.
        assertTrue(out.contains("[tester] /denni\n[tester] Unknown command."), out);
        assertTrue(out.contains("[tester] /odmena\n[tester] opens \"Denní odměny\""), out);
    }
}
