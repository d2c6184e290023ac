/*
 * Tests the playtime menu, whose progress comes from PlaceholderAPI values the console sets per
 * player. It covers locked and claimable slots, a claim with its broadcast and console command,
 * refusal of a second claim, paging in numeric key order, the menu refusing to open without
 * PlaceholderAPI, periodic notices of reachable rewards, and the plugin's own expansion values.
 */
package gg.ralridor.originrewards;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PlaceholderRewardsTest extends ServerRun {

    @Test
    void playtimeRewardRefusedBelowRequiredThenClaimedWithBroadcast() throws Exception {
        // At 50 hours slot 13 (100 hours) is refused. At 120 hours it is claimed once and the next
        // click is refused. Reopening at 12.375 hours checks the two-decimal progress display.
        String out = run("join tester", "join other", "papi tester statistic_hours_played 50", "cmd tester playtime",
                "click tester 13", "papi tester statistic_hours_played 120", "click tester 13", "click tester 13",
                "papi tester statistic_hours_played 12.375", "cmd tester playtime");

        assertTrue(out.contains("10: CLOCK x1 \"1 hodina\" | Klikni pro vyzvednutí | Postup: 50/1"), out);
        assertTrue(out.contains("13: NETHER_STAR x1 \"100 hodin\" | Ještě chybí kousek | Postup: 50/100"), out);
        assertTrue(out.contains("[tester] [Odměny] Odměna je zamčená (50/100)"), out);
        // The claim broadcast reaches every online player, including one who did not claim.
        assertTrue(out.contains("[other] [Odměny] tester už odehrál 100 hodin!"), out);
        assertTrue(out.contains("[tester] [Odměny] tester už odehrál 100 hodin!"), out);
        assertTrue(out.contains("13: NETHER_STAR x1 \"100 hodin\" | Už vyzvednuto | Postup: 120/100"), out);
        assertTrue(out.contains("[console] /krystaly give tester 50"), out);
        assertTrue(out.contains("[tester] [Odměny] Tuto odměnu už máš vyzvednutou."), out);
        // a single dot is a decimal point, also with three digits after it
        assertTrue(out.contains("12: DIAMOND x1 \"50 hodin\" | Ještě chybí kousek | Postup: 12.38/50"), out);
    }

    @Test
    void rewardsGoInNumericOrderOnPages() throws Exception {
        // An empty run writes the default menu files, because edit requires the text it replaces
        // to be present.
        run();
        // With only two reward slots per page, the four rewards need two pages.
        edit("menus/playtime.yml", "reward_slots: \"10-16,19-25,28-34\"", "reward_slots: \"10-11\"");
        // Renaming the key "1" to "12" moves the 1-hour reward to the end of page 2, so rewards
        // are ordered by their keys read as numbers.
        edit("menus/playtime.yml", "\"1\":", "\"12\":");

        // Slot 53 is the next-page arrow of page 1.
        String out = run("join tester", "cmd tester playtime", "click tester 53");

        // Page 1 shows the back button at 49 and the next arrow at 53, labelled with the page
        // position (1/2).
        assertTrue(out.contains("""
                  10: GOLD_INGOT x1 "10 hodin" | Zamčeno | Postup: 0/10
                  11: DIAMOND x1 "50 hodin" | Zamčeno | Postup: 0/50
                  49: BARRIER x1 "Zpět"
                  53: ARROW x1 "Další strana (1/2)"
                [tester] opens "Odměny za odehraný čas (strana 2)" (54 slots)
                """), out);
        // Page 2 has a previous arrow at 45 and, as the last page, no next arrow.
        assertTrue(out.contains("""
                  10: NETHER_STAR x1 "100 hodin" | Zamčeno | Postup: 0/100
                  11: CLOCK x1 "1 hodina" | Zamčeno | Postup: 0/1
                  45: ARROW x1 "Předchozí strana"
                  49: BARRIER x1 "Zpět"
                """), out);
    }

    @Test
    void withoutPlaceholderApiTheMenuRefusesToOpen() throws Exception {
        // false starts the server without PlaceholderAPI loaded.
        start(false);
        line("join tester");
        line("cmd tester rewards playtime");

        assertTrue(stop().contains("[tester] [Odměny] Toto menu potřebuje PlaceholderAPI."));
    }

    @Test
    void autoNotifyTellsOfReachedUnclaimedRewardsEachInterval() throws Exception {
        // The two runs share the test folder. With the default config, 5000 ticks pass without a
        // notice and 6000 bring one.
        String before = run("join tester", "papi tester statistic_hours_played 15", "tick 5000");
        String after = run("join tester", "papi tester statistic_hours_played 15", "cmd tester playtime", "click tester 10",
                "tick 6000");

        assertFalse(before.contains("Odehrál jsi"), before);
        // At 15 hours only the 10-hour reward is both reached and unclaimed. The 1-hour reward was
        // just claimed, and 50 hours is not reached.
        assertTrue(after.contains("[tester] [Odměny] Odehrál jsi 10 hodin, vyzvedni si odměnu v /rewards playtime"), after);
        assertFalse(after.contains("Odehrál jsi 1 hodin"), after);
        assertFalse(after.contains("Odehrál jsi 50 hodin"), after);
    }

    @Test
    void expansionGivesStreakAndClaimedState() throws Exception {
        // Writes data.yml before the server starts: a daily streak of 4, claimed today.
        storeClaim("daily", 4, day(0));

        String out = run("join tester", "papi tester statistic_hours_played 1",
                "parse tester %originrewards_daily_streak% %originrewards_claimed_playtime_1%",
                "cmd tester playtime", "click tester 10", "parse tester %originrewards_claimed_playtime_1%");

        // "4 false" is the streak followed by the not-yet-claimed 1-hour playtime reward. After
        // the click in slot 10 the same placeholder reads true.
        assertTrue(out.contains("\n4 false\n"), out);
        assertTrue(out.contains("\ntrue\n"), out);
    }
}
