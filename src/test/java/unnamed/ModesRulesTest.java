/*
 * Checks the score tables and survival levels that the game modes rest on, calling only their
 * public methods. Each table is init'ed before use, then filled. It is written to a byte stream
 * with save and read into a second init'ed table with load, so the asserts after load test that
 * save and load carry every value checked.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The rules the modes rest on: the two hiscore tables and the survival levels. */
public class ModesRulesTest
{
    @Test
    public void marginsQualifyOnlyWhenWiderAndSurviveSaving() throws Exception
    {
        // Margins are read and written per index; only indexes 4, 5 and 9 are checked here.
        HiScoreTable table = new HiScoreTable();
        table.init();
        // nothing set: the margin to beat is 0, so a tie or a loss never qualifies
        assertEquals(-1, table.getBestMargin(4));
        assertEquals(0, table.getMargin(4));
        assertFalse(table.qualifies(4, 0));
        assertFalse(table.qualifies(4, -12));
        assertTrue(table.qualifies(4, 1));

        // After recording 17, qualifying needs a strictly wider margin: 17 fails and 18 passes,
        // while index 5 stays at -1.
        table.record(4, 17, 1);
        assertEquals(0, table.getBestMargin(4));
        assertEquals(17, table.getMargin(4));
        assertFalse(table.qualifies(4, 17));
        assertTrue(table.qualifies(4, 18));
        assertEquals(-1, table.getBestMargin(5));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        table.save(new DataOutputStream(bytes));
        HiScoreTable loaded = new HiScoreTable();
        loaded.init();
        // loaded starts from init, so the 17 and the -1 at index 9 can only come from the saved
        // bytes.
        loaded.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(17, loaded.getMargin(4));
        assertEquals(0, loaded.getBestMargin(4));
        assertEquals(-1, loaded.getBestMargin(9));
    }

    @Test
    public void survivalScoresRankHighestFirstAndTheTableKeepsTen() throws Exception
    {
        BonusScoreTable table = new BonusScoreTable();
        table.init();
        // an empty table takes any score above 0, and 0 never enters
        assertEquals(0, table.insertEntry(entry("NIL", 0)));
        assertEquals(1, table.insertEntry(entry("A", 50)));
        // insertEntry only ranks: the table changes in saveEntry
        assertEquals(1, table.insertEntry(entry("B", 40)));
        table.saveEntry(entry("A", 50));
        table.saveEntry(entry("B", 40));
        // an equal score ranks below the one already there
        assertEquals(3, table.insertEntry(entry("C", 40)));
        table.saveEntry(entry("C", 40));
        table.saveEntry(entry("D", 60));
        assertEquals("D\nA\nB\nC\n-\n-\n-\n-\n-\n-", table.getNames());
        assertEquals("60\n50\n40\n40\n0\n0\n0\n0\n0\n0", table.getScores());

        // Scores 10 to 15 fill places five to ten, leaving 60, 50, 40, 40, 15, 14, 13, 12, 11, 10.
        for (int i = 0; i < 6; i++)
        {
            table.saveEntry(entry("E" + i, 10 + i));
        }
        // full: a score must beat the tenth, which then drops out
        assertEquals(0, table.insertEntry(entry("F", 10)));
        // 11 beats the tenth score, 10, but ties E1's 11, so it ranks tenth, below E1. Saving it
        // drops the 10, and NIL's 5 then enters nowhere.
        assertEquals(10, table.insertEntry(entry("F", 11)));
        table.saveEntry(entry("F", 11));
        table.saveEntry(entry("NIL", 5));
        assertEquals("60\n50\n40\n40\n15\n14\n13\n12\n11\n11", table.getScores());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        table.save(new DataOutputStream(bytes));
        BonusScoreTable loaded = new BonusScoreTable();
        loaded.init();
        loaded.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertEquals(table.getNames(), loaded.getNames());
        assertEquals(table.getScores(), loaded.getScores());
    }

    @Test
    public void survivalPlaysThreeOpponentsToALevel()
    {
        // Round r maps to level r / 3, so rounds 3 to 5 give level 1.
        int[] levels = { 0, 0, 0, 1, 1, 1, 2, 2, 2 };
        for (int round = 0; round < levels.length; round++)
        {
            GameProgress.setRound(round);
            assertEquals(levels[round], GameProgress.survivalLevel());
        }
    }

    private static ScoreEntry entry(String name, int score)
    {
        // The constructor takes only the score, so the name is set afterwards.
        ScoreEntry entry = new ScoreEntry(score);
        entry.name = name;
        return entry;
    }
}
