package gg.ralridor.originrewards;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AdminCommandTest extends ServerRun {

    @Test
    void reloadPicksUpAChangedMenuFile() throws Exception {
        // start, line and stop are used instead of run, so the menu file can be edited after the
        // plugin has written its defaults but before reload runs on the same server.
        start(true);
        line("join admin originrewards.admin");
        edit("menus/daily.yml", "&8Denní odměny", "Nové odměny");
        line("cmd admin originrewards reload");
        line("cmd admin daily");
        String out = stop();

        assertTrue(out.contains("[admin] [Odměny] Konfigurace a menu jsou znovu načtené."), out);
        assertTrue(out.contains("[admin] opens \"Nové odměny\""), out);
    }

    @Test
    void resetOfOnePartLeavesTheOthers() throws Exception {
        // Tester claims daily slot 11, then the 1-hour playtime reward in slot 10, which is
        // reachable because the statistic is set to 1. Only daily is reset, then the daily menu is
        // reopened and the playtime claim is parsed. The last line names a player who is not
        // online.
        String out = run("join admin originrewards.admin", "join tester", "papi tester statistic_hours_played 1",
                "cmd tester daily", "click tester 11", "cmd tester playtime", "click tester 10",
                "cmd admin originrewards reset tester daily", "cmd tester daily",
                "parse tester %originrewards_claimed_playtime_1%", "cmd admin originrewards reset nikdo all");

        assertTrue(out.contains("[admin] [Odměny] Data hráče tester smazána: daily"), out);
        // The lastIndexOf must come after the reset message. This proves the daily slot shows as
        // claimable again with streak 0 once the reset has run.
        assertTrue(out.lastIndexOf("11: CHEST x1 \"Denní odměna\" | Klikni pro vyzvednutí | Série: 0")
                > out.indexOf("Data hráče tester smazána"), out);
        // A bare "true" line is the parse result for claimed_playtime_1, so resetting daily left
        // the playtime claim in place.
        assertTrue(out.contains("\ntrue\n"), out);
        assertTrue(out.contains("[admin] [Odměny] Hráč nikdo není online."), out);
    }

    @Test
    void refusesWithoutPermissionAndShowsUsageForOtherWords() throws Exception {
        String out = run("join tester", "join admin originrewards.admin", "cmd tester originrewards reload",
                "cmd admin originrewards foo", "tab admin originrewards reset admin p");

        assertTrue(out.contains("[tester] [Odměny] Na tohle nemáš oprávnění."), out);
        assertTrue(out.contains("[admin] /originrewards reload | reset <hráč> <all|daily|weekly|placeholder>"), out);
        // The last argument "p" narrows the reset parts to placeholder alone.
        assertTrue(out.contains("[admin] tab: [placeholder]"), out);
    }
}
