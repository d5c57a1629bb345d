/*
 * Tests the .dbs table reader by writing small little-endian byte images into slot 99 of
 * DbTable.dbData and checking what readDbValue, readDbHeaderValue and readDbString return, then
 * exercises loadDb's slot cache on a fresh 100-slot table. save and restore wrap every test so the
 * static arrays it replaces come back afterwards. setCell is shared with the battle tests, which
 * patch one cell of a shipped table and put it back themselves.
 */
package com.renmera.m2wzombie.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.renmera.m2wzombie.GameHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** The .dbs reader: its layout, its strings and its slot cache. */
@RunWith(RobolectricTestRunner.class)
public class DbTableTest {
	private byte[][] savedData;
	private String[] savedKeys;

	@Before
	public void save() {
		// clone is shallow: replacing a slot or a whole array is undone by restore, but bytes
		// changed inside a slot's own array are not, which is why setCell returns the old value.
		savedData = DbTable.dbData.clone();
		savedKeys = DbTable.dbKeys.clone();
	}

	@After
	public void restore() {
		DbTable.dbData = savedData;
		DbTable.dbKeys = savedKeys;
	}

	/** n entries, a field the readers skip, a header int, the column count, the cells, then tail. */
	private static int put(int n, int header, int columns, int[] cells, byte[] tail) {
		// The size is a 2-byte count, 4 bytes per entry, 12 for the skipped field, the header and
		// the column count, 4 per cell, then the tail; put(3, 77, 5, ten cells, empty) gives 2 +
		// 12 + 12 + 40 = 66 bytes.
		ByteBuffer b = ByteBuffer.allocate(2 + 4 * n + 12 + 4 * cells.length + tail.length)
				.order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) n);
		for (int i = 0; i < n; i++)
			b.putInt(-1);
		b.putInt(-2).putInt(header).putInt(columns);
		for (int c : cells)
			b.putInt(c);
		b.put(tail);
		// The test tables all live in slot 99, and its number is what the readers take as the
		// table id.
		DbTable.dbData[99] = b.array();
		return 99;
	}

	/**
	 * Sets one cell of a shipped table as a data file holding that value would give it; returns the
	 * value it held, for the caller to put back.
	 */
	public static int setCell(int id, int row, int column, int value) {
		int t = DbTable.loadDb(id);
		int old = DbTable.readDbValue(t, row, column);
		ByteBuffer b = ByteBuffer.wrap(DbTable.dbData[t]).order(ByteOrder.LITTLE_ENDIAN);
		// Cells begin after the count (2), the entries (4n) and the three ints (12), so 6 + 4n +
		// 8; with n = 3 that is byte 26, and the column count is the int just before it.
		int cells = 6 + 4 * b.getShort(0) + 8;
		// A cell sits at row * columns + column; with 5 columns, row 1 column 2 is cell 7, at byte
		// cells + 28.
		b.putInt(cells + 4 * (b.getInt(cells - 4) * row + column), value);
		return old;
	}

	@Test
	public void valuesSkipTheEntriesAndTheHeader() {
		int[] cells = new int[10];
		for (int i = 0; i < cells.length; i++)
			cells[i] = 1000 + i;
		int t = put(3, 77, 5, cells, new byte[0]);

		// Cell 7 holds 1000 + 7.
		assertEquals(1007, DbTable.readDbValue(t, 1, 2));
		assertEquals(1000, DbTable.readDbValue(t, 0, 0));
		assertEquals(77, DbTable.readDbHeaderValue(t));
	}

	@Test
	public void stringsDropTheTerminatorAndLengthZeroIsEmpty() {
		// One entry: positions count from 2+4 = 6; the strings start at 26, that is position 20.
		// "Hi" is stored with its terminator (length 3); its last byte is never read.
		byte[] tail = { 3, 0, 'H', 'i', '!', 0, 0 };
		// Position 20 is byte 26, where the tail's length 3 is followed by 'H', 'i', '!'; position
		// 25 is byte 31, where the two zero bytes give length zero.
		int t = put(1, 0, 2, new int[] { 20, 25 }, tail);

		assertEquals("Hi", DbTable.readDbString(t, 0, 0));
		assertEquals("", DbTable.readDbString(t, 0, 1));
	}

	@Test
	public void cacheGivesOneSlotPerKeyAndMinusOneWhenFull() {
		// launch loads the shipped assets; the fresh arrays then make slot numbers start at 0.
		GameHost.launch();
		DbTable.dbData = new byte[100][];
		DbTable.dbKeys = new String[100];

		int levels = DbTable.loadDb(0x06000000);
		assertEquals(0, levels);
		assertEquals(0, DbTable.loadDb(0x06000000));
		// A shipped table: its UTF-8 name and a Latin one, terminators dropped.
		assertEquals("\u4e2d\u592e\u533a", DbTable.readDbString(levels, 0, 0));
		assertEquals("TOKYO", DbTable.readDbString(levels, 0, 1));

		// A missing asset still claims a slot, with no data, and keeps it.
		assertEquals(1, DbTable.loadDb(0x7e000000));
		assertNull(DbTable.dbData[1]);
		assertEquals(1, DbTable.loadDb(0x7e000000));

		// With every slot keyed, a new key gets -1 while a known key still finds its slot, and
		// freeing slot 50 lets the new key take it.
		for (int i = 2; i < 100; i++)
			DbTable.dbKeys[i] = "taken" + i;
		assertEquals(-1, DbTable.loadDb(0x7f000000));
		assertEquals(0, DbTable.loadDb(0x06000000));
		DbTable.dbKeys[50] = null;
		assertEquals(50, DbTable.loadDb(0x7f000000));
	}
}
