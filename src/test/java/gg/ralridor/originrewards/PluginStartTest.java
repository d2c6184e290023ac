/*
 * Checks what enabling and disabling the plugin leaves behind. On enable it writes the default
 * config and menus, registers the commands and hooks into PlaceholderAPI. The data file exists
 * after shutdown. Files edited between runs are kept rather than overwritten, and the debug flag
 * adds debug log lines.
 */
package gg.ralridor.originrewards;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class PluginStartTest extends ServerRun {

    @Test
    void enableWritesDefaultsAndRegistersCommandsAndDisableSavesData() throws Exception {
        // Without the admin permission, /originrewards answers with the no-permission message,
        // which shows the command is registered.
        String out = run("join tester", "cmd tester rewards", "cmd tester weekly", "cmd tester originrewards");

        for (String f : new String[] {"config.yml", "menus/daily.yml", "menus/weekly.yml", "menus/playtime.yml", "menus/voting.yml"}) {
            assertTrue(Files.exists(file(f)), f);
        }
        assertTrue(out.contains("[tester] opens \"Odměny\""), out);
        assertTrue(out.contains("[tester] opens \"Týdenní odměny\""), out);
        assertTrue(out.contains("[tester] [Odměny] Na tohle nemáš oprávnění."), out);
        assertTrue(out.contains("Hooked into PlaceholderAPI"), out);
        // Nothing was claimed, yet data.yml exists once the server stops.
        assertTrue(Files.exists(file("data.yml")));
    }

    @Test
    void existingFilesAreKeptAndDebugIsLogged() throws Exception {
        // The first run writes the defaults. The second run must load the edited files, not write
        // fresh ones.
        run();
        edit("menus/daily.yml", "&8Denní odměny", "Moje odměny");
        edit("config.yml", "debug: false", "debug: true");

        String out = run("join tester", "cmd tester daily");

        assertTrue(out.contains("[tester] opens \"Moje odměny\""), out);
        // This log line appears only because debug was switched to true.
        assertTrue(out.contains("[OriginRewards] [DEBUG] Dynamic command: opening DAILY menu for tester"), out);
    }
}
