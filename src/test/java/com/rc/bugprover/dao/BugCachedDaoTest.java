/*
 * Exercises BugCachedDao on the Robolectric application's database. A row inserted with a name,
 * state, time and content must read back field by field through findByColCond. Then each update
 * method must change only the column it targets.
 */
package com.rc.bugprover.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rc.bugprover.bean.CachedLog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BugCachedDaoTest {
    private final BugCachedDao dao = BugCachedDao.getInstance(RuntimeEnvironment.getApplication());

    private CachedLog find(String name) {
        List<CachedLog> found = dao.findByColCond("_name=?", new String[] {name});
        // Each name is inserted once per test, so a lookup must match exactly one row, and find
        // fails otherwise.
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void logsReadBackAsWrittenAndChange() {
        // The time is a millisecond value beyond int range, which checks that the column keeps the
        // full long.
        long time = 1_765_000_000_123L;
        assertTrue(dao.insert("dao-log", BugCachedDao.STATE_INIT, time, "crash at line 1"));
        CachedLog log = find("dao-log");
        assertEquals(BugCachedDao.STATE_INIT, log.getState());
        assertEquals(time, log.getTime());
        assertEquals("crash at line 1", log.getContent());
        // Inserting a log that was read back from the table, and so carries its id, is refused.
        assertFalse(dao.insert(log));

        log.setContent("crash at line 2");
        assertTrue(dao.update(log));
        assertEquals("crash at line 2", find("dao-log").getContent());
        assertTrue(dao.updateStateById(log.getId(), BugCachedDao.STATE_SENDED));
        assertEquals(BugCachedDao.STATE_SENDED, find("dao-log").getState());
        // updateByColCond sets one named column on the rows matching the where clause, and the
        // time checked next shows the other columns stay as they were.
        assertTrue(dao.updateByColCond("_content", "gone", "_id=?", new String[] {String.valueOf(log.getId())}));
        assertEquals("gone", find("dao-log").getContent());
        assertEquals(time, find("dao-log").getTime());
    }
}
