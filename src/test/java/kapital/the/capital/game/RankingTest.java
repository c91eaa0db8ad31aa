/*
 * Tests MyApplication's ranking: entersInRanking judges a score, updateRanking inserts it,
 * readRanking reloads the saved file, and RankingActivity draws the table. More countries rank
 * first, then less time, and an equal score goes below the older one.
 */
package kapital.the.capital.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    private static String names(ArrayList<Record> ranking) {
        StringBuilder names = new StringBuilder();
        for (Record record : ranking) {
            names.append(record.getName()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void entersInRankingAndUpdateRankingAgreeOnTheOrderAndTiesGoToTheOlderEntry() {
        app.setRanking(new ArrayList<>(Arrays.asList(
                new Record("a", 10, 50), new Record("b", 8, 30), new Record("c", 8, 40))));
        app.setMaxNumberOfRecords(3);
        // Against a(10,50), b(8,30) and c(8,40), a time of 35 beats c's 40, so the score enters.
        assertTrue(app.entersInRanking(8, 35));
        // A time of 40 only ties c, and ties go to the older entry, so the score stays out.
        assertFalse(app.entersInRanking(8, 40));
        app.setMaxNumberOfRecords(2);
        // With 2 slots the last kept entry is b at 30 s, which 35 s cannot beat.
        assertFalse(app.entersInRanking(8, 35));

        app.updateRanking(new Record("new", 8, 35));
        app.updateRanking(new Record("tie", 8, 40));
        app.updateRanking(new Record("top", 11, 99));
        // new (8,35) goes between b and c, tie (8,40) goes after c, and top (11 countries) goes
        // first.
        assertEquals("top a b new c tie", names(app.getRanking()));
    }

    @Test
    public void tenRecordsAtMostAreSavedAndReadBackBestFirst() {
        for (int i = 1; i <= 11; i++) {
            // p11 has the most countries and is best. Time is 100 - i, so p10 took 90 s.
            app.updateRanking(new Record("p" + i, i, 100 - i));
        }
        // Clearing the in-memory list makes readRanking load from the file, so the check covers
        // what was saved.
        app.setRanking(null);
        app.readRanking();

        assertEquals("p11 p10 p9 p8 p7 p6 p5 p4 p3 p2", names(app.getRanking()));
        assertEquals(90, app.getRanking().get(1).getTime().intValue());
    }

    @Test
    public void anUnreadableSavedRankingOnTheFirstLoadLeavesAnEmptyRankingThatStillTakesScores() throws Exception {
        // Writes a truncated file, then one with a non-numeric countries value, reloading after
        // each.
        File saved = new File(app.getFilesDir() + "/kapital/db_file");
        saved.getParentFile().mkdirs();
        for (String malformed : new String[] {"<ranking><player><name>a",
                "<ranking><player><name>a</name><countries>x</countries><time>9</time></player></ranking>"}) {
            try (FileWriter writer = new FileWriter(saved)) {
                writer.write(malformed);
            }
            app.setRanking(null);
            app.readRanking();

            // After a failed read the ranking is empty, so even 0 countries in 10 s enters and
            // ends up as the only entry.
            assertTrue(app.entersInRanking(0, 10));
            app.updateRanking(new Record("first", 0, 10));
            assertEquals("first", names(app.getRanking()));
        }
    }

    @Test
    public void rankingScreenShowsAtMostTenRowsUnderTheHeader() {
        ArrayList<Record> ranking = new ArrayList<>();
        // Eleven records, already ordered best first.
        for (int i = 11; i >= 1; i--) {
            ranking.add(new Record("p" + i, i, 60 + i));
        }
        app.setRanking(ranking);
        RankingActivity screen = Robolectric.buildActivity(RankingActivity.class).setup().get();

        TableLayout table = screen.findViewById(R.id.ranking);
        // One header row plus ten records. p1, the eleventh, is not shown.
        assertEquals(11, table.getChildCount());
        assertEquals("#", cell(table, 0, 0));
        assertEquals("1 p11 11 71", cell(table, 1, 0) + " " + cell(table, 1, 1) + " " + cell(table, 1, 2)
                + " " + cell(table, 1, 3));
        assertEquals("10", cell(table, 10, 0));
    }

    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }
}
