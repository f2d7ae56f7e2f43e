/*
 * Tests the shared properties registry, the per-caller run switch and the DBC helper for batched
 * and parameterized SQL. The second test writes to AutoPMMap_Race in the test database and reads
 * the rows back.
 */
package com.belvivia.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.belvivia.TestDatabase;
import com.belvivia.utility.sql2.DBC;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

public class UtilityTest {

	/**
	 * The two helpers have the same body, so the only difference runThisFunction can see is which
	 * method called it.
	 */
	private boolean performExtract() {
		return UtilityFramework._properties.runThisFunction();
	}

	private boolean performPrecomputes() {
		return UtilityFramework._properties.runThisFunction();
	}

	@Test
	public void runThisFunctionIsFalseOnlyForTheCallerSetToFalse() throws Exception {
		// Only performExtract is set to false, and performPrecomputes has no entry, so it must
		// come out true.
		new TestDatabase().properties("performExtract=false");
		assertFalse(performExtract());
		assertTrue(performPrecomputes());
		// An unknown registry name throws IllegalStateException, and initializing from a missing
		// file throws IOException.
		assertEquals(UtilityFramework._properties, PropertiesUtility.get("Framework"));
		try {
			PropertiesUtility.get("NoSuchProperties");
			fail();
		} catch (IllegalStateException expected) {
		}
		try {
			PropertiesUtility.create("Missing").initialize("config/NoSuchFile.properties");
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void dbcRunsBatchesAndParametersAndLogsSqlErrors() throws Exception {
		TestDatabase db = new TestDatabase();
		DBC dbc = db.dbc(db.dest);
		// The two INSERTs go in one update call as a newline-separated batch, and fixString quotes
		// it's so that it is stored with its apostrophe.
		dbc.update("INSERT INTO AutoPMMap_Race (Race, KBName) \nVALUES ('A', " + DBC.fixString("it's") + ") \n"
				+ "INSERT INTO AutoPMMap_Race (Race, KBName) \nVALUES ('B', NULL) \n");
		dbc.update("UPDATE AutoPMMap_Race SET KBName = ? WHERE Race = ?", "b", "B");
		// A statement against a missing table must not throw: the test goes on, and the rows
		// inserted before it stay.
		dbc.update("INSERT INTO NoSuchTable (x) VALUES (1)");
		assertEquals(Arrays.asList("A|it's", "B|b"), db.rows(db.dest, "SELECT Race, KBName FROM AutoPMMap_Race WHERE Race IN (?, ?) ORDER BY Race", "A", "B"));
		// fixString turns null into the bare SQL word NULL, not a quoted string.
		assertEquals("NULL", DBC.fixString(null));
	}
}
