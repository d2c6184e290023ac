/*
 * Tests the daily and weekly claim rewards. It covers statuses shown to a non-VIP, streak growth
 * and multiplier scaling from a stored earlier claim, a streak restart after a gap, VIP claims
 * that also pay the free reward, the weekly period key, and the minutes gate. Earlier claims are
 * seeded with storeClaim, using day and week keys computed in Europe/Prague.
 */
package gg.ralridor.originrewards;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.WeekFields;

import org.junit.jupiter.api.Test;

class TimeRewardsTest extends ServerRun {

    @Test
    void dailyMenuShowsStatusesForNonVip() throws Exception {
        // Slot 15 is the VIP reward, clicked without the VIP permission.
        String out = run("join tester", "cmd tester rewards daily", "click tester 15");

        // With no stored data the streak is 0 and the multiplier is x1.00. The period is today's
        // day key, and no minutes are required.
        assertTrue(out.contains("11: CHEST x1 \"Denní odměna\" | Klikni pro vyzvednutí | Série: 0 | Násobitel: x1.00 | Období: "
                + day(0) + " | Odehráno: 0/0 min"), out);
        assertTrue(out.contains("15: ENDER_CHEST x1 \"Denní VIP odměna\" | Jen pro VIP"), out);
        assertTrue(out.contains("[tester] [Odměny] Tuto odměnu si může vyzvednout jen VIP."), out);
    }

    @Test
    void freeClaimAfterYesterdayGrowsStreakAndScalesRewardsOnce() throws Exception {
        // A stored claim from yesterday with streak 2 lets the next claim continue the streak to
        // 3.
        storeClaim("daily", 2, day(1));

        String out = run("join tester", "cmd tester daily", "click tester 11", "click tester 11");

        // streak 3 with free increment 0.20: x1.44
        assertTrue(out.contains("[tester] [Odměny] Odměna vyzvednuta! Série: 3, násobitel: x1.44"), out);
        // The amount is 100 × 1.44 = 144, since x1.44 = 1.2 × 1.2 compounds the increment. Adding
        // it instead would give 1.4.
        assertTrue(out.contains("[console] /zlataky give tester 144"), out);
        assertTrue(out.contains("[tester] [Odměny] Získal jsi 144 zlaťáků (x1.44)."), out);
        assertTrue(out.contains("11: CHEST x1 \"Denní odměna\" | Už vyzvednuto | Série: 3"), out);
        // A second click in the same period is refused.
        assertTrue(out.contains("[tester] [Odměny] Odměnu za toto období už máš vyzvednutou."), out);
        // The grown streak is written to data.yml.
        assertTrue(Files.readString(file("data.yml")).contains("streak: 3"));
    }

    @Test
    void vipClaimAfterAGapRestartsStreakAndGivesFreeRewardsToo() throws Exception {
        // The last claim was two days ago, so the streak restarts at 1.
        storeClaim("daily", 5, day(2));

        String out = run("join tester originrewards.vip", "cmd tester daily", "click tester 15");

        assertTrue(out.contains("Série: 1, násobitel: x1.00"), out);
        // The VIP claim gives its own 200 and 5, plus the free reward's 100 at x1.00.
        assertTrue(out.contains("[console] /zlataky give tester 200"), out);
        assertTrue(out.contains("[console] /krystaly give tester 5"), out);
        assertTrue(out.contains("[console] /zlataky give tester 100"), out);
    }

    @Test
    void weeklyClaimAfterLastWeekGrowsStreak() throws Exception {
        // Builds last week's key the way the plugin stores it: the ISO week-based year padded to
        // four digits, then "-W" and the week padded to two.
        LocalDate lastWeek = LocalDate.now(ZoneId.of("Europe/Prague")).minusWeeks(1);
        storeClaim("weekly", 1, String.format("%04d-W%02d", lastWeek.get(WeekFields.ISO.weekBasedYear()),
                lastWeek.get(WeekFields.ISO.weekOfWeekBasedYear())));

        String out = run("join tester", "cmd tester weekly", "click tester 11");

        // Only the console command's amount is checked here.
        assertTrue(out.contains("[console] /zlataky give tester 120"), out);
    }

    @Test
    void minutesGateLocksUntilEnoughMinutes() throws Exception {
        // An empty run writes the defaults that the two edits below require.
        run();
        edit("config.yml", "daily_required_minutes: 0", "daily_required_minutes: 30");
        edit("config.yml", "daily_minutes_placeholder: \"\"", "daily_minutes_placeholder: \"%statistic_minutes_played%\"");

        String out = run("join tester", "papi tester statistic_minutes_played 10", "cmd tester daily", "click tester 11",
                "papi tester statistic_minutes_played 45", "click tester 11");

        // At 10 of 30 minutes the reward is locked. After the value rises to 45, the same slot
        // claims with streak 1.
        assertTrue(out.contains("11: CHEST x1 \"Denní odměna\" | Nemáš dost odehraných minut | Série: 0"), out);
        assertTrue(out.contains("Odehráno: 10/30 min"), out);
        assertTrue(out.contains("[tester] [Odměny] Nemáš dost odehraných minut (10/30)"), out);
        assertTrue(out.contains("Odměna vyzvednuta! Série: 1"), out);
        // After the value rose to 45 no refusal was printed.
        assertFalse(out.contains("(45/30)"), out);
    }
}
