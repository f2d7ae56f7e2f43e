/*
 * Checks how GuidelinesToDoMapper turns a patient's performance measure keys and statuses into a
 * five-character string of 0s and 1s, one place per guideline in the order HTN, DM, CKD, Lipid,
 * HF. It also checks how checkToDoAtIndex reads one place back. A key of 0 marks an unmet measure.
 */
package com.belvivia.apm.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belvivia.TestDatabase;
import com.belvivia.utility.sql2.SQLObject;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;

public class GuidelinesToDoMapperTest {

	/** Keys and statuses in the order BP, A1c, nephropathy, LDL, HF keys, then DM, HTN, IHD. */
	private static String toDo(int bp, int a1c, int neph, int ldl, int hf, int dm, int htn, int ihd) {
		// Every other field is null; only the keys and statuses below take part.
		PtPerformanceMeasure pm = new PtPerformanceMeasure(640, 1, null, null, null, null, null, null, null, null);
		pm.BP_PerformanceMeasureKey = bp;
		pm.A1cLessThan9_PerformanceMeasureKey = a1c;
		pm.DM_Nephropathy_Key = neph;
		pm.LDLLessThan100_PerformanceMeasureKey = ldl;
		pm.HF_PerformanceMeasureKey = hf;
		pm.DMStatus = dm;
		pm.HTNStatus = htn;
		pm.IHDStatus = ihd;
		return new GuidelinesToDoMapper(pm).setGuidelinesToDo();
	}

	@Test
	public void eachGuidelineNeedsItsKeyUnmetAndAQualifyingStatus() {
		// An unmet BP key with HTN status 1 gives HTN only.
		assertEquals("10000", toDo(0, 1, 1, 1, 1, 0, 1, 0));
		// An unmet BP key also qualifies for HTN with DM status alone.
		assertEquals("10000", toDo(0, 1, 1, 1, 1, 1, 0, 0));
		// With every status 0, unmet BP, A1c, nephropathy and LDL keys give nothing.
		assertEquals("00000", toDo(0, 0, 0, 0, 1, 0, 0, 0));
		// DM status alone opens HTN, DM, CKD and Lipid when their keys are unmet.
		assertEquals("11110", toDo(0, 0, 0, 0, 1, 1, 0, 0));
		// IHD status opens Lipid when the LDL key is unmet.
		assertEquals("00010", toDo(1, 1, 1, 0, 1, 0, 0, 1));
		// HF needs only its own key unmet, with no status.
		assertEquals("00001", toDo(1, 1, 1, 1, 0, 0, 0, 0));
		// A null measure gives null, not a string of zeros.
		assertNull(new GuidelinesToDoMapper(null).setGuidelinesToDo());
	}

	@Test
	public void aPatientRowThatCannotBeReadHasNothingToDo() throws Exception {
		TestDatabase db = new TestDatabase();
		final PtPerformanceMeasure[] pm = new PtPerformanceMeasure[1];
		// Only sta3n and patientSID are selected, so the other columns cannot be read. The test
		// expects such a row to end up with nothing to do.
		db.dbc(db.source).query("SELECT sta3n, patientSID FROM AthenaPtPerformanceMeasure", new SQLObject() {
			public void row(ResultSet rs) throws SQLException {
				pm[0] = new PtPerformanceMeasure(rs);
			}
		});
		assertTrue(pm[0].noneToDo());
	}

	@Test
	public void checkToDoAtIndexReadsOnlyAOne() {
		// Place 3 is Lipid and place 4 is HF. A null string, an empty string or a null index gives
		// false.
		assertTrue(GuidelinesToDoMapper.checkToDoAtIndex("00010", GuidelinesToDoMapper.lipidGuidelineIndex));
		assertFalse(GuidelinesToDoMapper.checkToDoAtIndex("00010", GuidelinesToDoMapper.HFGuidelineIndex));
		assertFalse(GuidelinesToDoMapper.checkToDoAtIndex(null, GuidelinesToDoMapper.HTNGuidelineIndex));
		assertFalse(GuidelinesToDoMapper.checkToDoAtIndex("", GuidelinesToDoMapper.HTNGuidelineIndex));
		assertFalse(GuidelinesToDoMapper.checkToDoAtIndex("10000", null));
	}
}
