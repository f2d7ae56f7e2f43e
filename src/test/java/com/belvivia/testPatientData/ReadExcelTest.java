/*
 * Checks that ReadExcel prints the first sheet of a sample spreadsheet to standard output, one
 * header line per row followed by one line per cell.
 */
package com.belvivia.testPatientData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ReadExcelTest {

	@Test
	public void readPrintsEveryCellOfTheFirstSheetRowByRow() throws Exception {
		ReadExcel reader = new ReadExcel();
		reader.setInputFile("config/testPatientData/SinglePtTest01.xls");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Output is captured in memory, and the finally block restores the console even if read
		// throws, so later tests still print normally.
		System.setOut(new PrintStream(out, true));
		try {
			reader.read();
		} finally {
			System.setOut(console);
		}
		String printed = out.toString();
		// Numeric cells such as 640 and 135 must print without a decimal part.
		assertTrue(printed, printed.startsWith(" ******** Start row:0\n Row: 0 cell: 0 sta3n\n Row: 0 cell: 1 patientSID\n"));
		assertTrue(printed, printed.contains(" ******** Start row:1\n Row: 1 cell: 0 640\n Row: 1 cell: 1 10\n Row: 1 cell: 2 Vital\n"
				+ " Row: 1 cell: 3 Treatment_Systolic_BP\n Row: 1 cell: 4 135\n"));
		// Counting split pieces gives 6 row headers and 36 cell lines across those rows.
		assertEquals(6, printed.split("Start row").length - 1);
		assertEquals(36, printed.split(" cell: ").length - 1);
	}
}
