/*
 * Runs DbHelper through saving, querying, updating, deleting and dropping Item rows in this test's
 * database, with each result written as a compact string.
 */
package com.fenvirio.ps.android.lib;

import static com.fenvirio.ps.android.TestSupport.app;
import static org.junit.Assert.*;

import com.android.mycommons.database.db.DbHelper;
import com.android.mycommons.database.entity.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.*;

/** DbHelper over the xUtils stand-in, in the database MyApplication opens. */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

	private static Item item(String code) {
		Item i = new Item();
		i.code = code;
		return i;
	}

	private static String rows(List<Item> items) {
		StringBuilder s = new StringBuilder();
		// Each row prints as id, then code, then a space, so ids 1 and 2 with codes a and b give
		// "1a 2b ".
		for (Item i : items) s.append(i.id).append(i.code).append(' ');
		return s.toString();
	}

	@Test
	public void itemsAreSavedFoundUpdatedDeletedAndDropped() throws Exception {
		// a singleton left by an earlier test's application: open it afresh, as MyApplication.onCreate does
		Field single = DbHelper.class.getDeclaredField("dbHelper");
		single.setAccessible(true);
		single.set(null, null);
		DbHelper.setInstance(app(), "phonedb", 1);
		DbHelper db = DbHelper.getInstance();
		assertTrue(app().getDatabasePath("phonedb").exists());

		// Ids are assigned 1, 2, 3 in save order, and a duplicate code is stored as its own row.
		assertTrue(db.save(item("a")) && db.save(item("b")) && db.save(item("b")));
		assertEquals("1a 2b 3b ", rows(db.search(Item.class)));
		assertEquals("a", ((Item) db.searchBykey(Item.class, "id", 1)).code);
		assertEquals("2b 3b ", rows(db.searchByColumn(Item.class, "code", "b")));
		// searchOrderByID returns the highest id first; searchOrderByKey with false returns codes
		// ascending here.
		assertEquals("3b 2b 1a ", rows(db.searchOrderByID(Item.class)));
		assertEquals("1a 2b 3b ", rows(db.searchOrderByKey(Item.class, "code", false)));

		List<Item> all = db.search(Item.class);
		all.get(0).code = "c";
		all.get(1).code = "d";
		assertTrue(db.update(all.get(0)) && db.update(all.get(1), "code"));
		assertEquals("1c 2d 3b ", rows(db.search(Item.class)));

		// Deleting id 1 and every row coded b leaves only row 2, renamed d by the update.
		assertTrue(db.delete(all.get(0)) && db.deleteCriteria(Item.class, "code", "b"));
		assertEquals("2d ", rows(db.search(Item.class)));
		assertTrue(db.drop(Item.class));
		// After drop, search gives an empty list, not null.
		assertEquals(0, db.search(Item.class).size());
	}
}
