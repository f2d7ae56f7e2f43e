/*
 * Opens an Excel workbook with the jxl library and walks its first sheet row by row. Each cell is
 * printed to standard output, and each row is logged as one comma-joined line. setInputFile must
 * be called before read, and main runs this on a fixed workbook path.
 */
package com.belvivia.testPatientData;

import com.belvivia.utility.LogUtility;

import java.io.File;
import java.io.IOException;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class ReadExcel {
        private String inputFile;

        public void setInputFile(String inputFile) {
                this.inputFile = inputFile;
        }

        public void read() throws IOException  {
                File inputWorkbook = new File(inputFile);
                Workbook w = null;
                try {
                        w = Workbook.getWorkbook(inputWorkbook);
                        // Get the first sheet
                        Sheet sheet = w.getSheet(0);
                        int nColumns = sheet.getColumns();
                        int nRows    = sheet.getRows();
                        LogUtility.debug( " nColumns: " + nColumns + " nRows: " + nRows );
                        StringBuffer aRow = new StringBuffer();
                        // Print every cell and log each row as comma-separated text
                        for (int i = 0; i < sheet.getRows(); i++) {
                        	// Clears the buffer at the start of each row. Without this, every
                        	// logged row would also contain all the earlier rows.
                        	if ( aRow.length() >= 1 ) aRow.delete( 0, aRow.length() );
                        	System.out.println(" ******** Start row:" + i );
                                for (int j = 0; j < sheet.getColumns(); j++) {
                                        // jxl takes the column first and the row second.
                                        Cell cell = sheet.getCell(j, i);
                                        System.out.println( " Row: " + i + " cell: " + j + " " + cell.getContents() );
                                    	// Every cell, including the last one, is followed by a
                                    	// comma. A row with cells a and b logs as "a,b,".
                                    	aRow.append( cell.getContents() ).append( "," );
                                }
                                LogUtility.debug( "This row: " + aRow.toString() );
                        }

                } catch (BiffException e) {
                        // Only a workbook format error is caught here. An IOException from opening
                        // the file goes on to the caller.
                        e.printStackTrace();
                } finally {
                        // Runs on success and on failure, so the workbook is closed whenever it
                        // was opened.
                        if (w != null) w.close();
                }

        }

		public static void main (String args[]) 
 			throws IOException {
		ReadExcel test = new ReadExcel();
		// Fixed Windows path to a single test workbook.
		test.setInputFile("c:/AthenaPerformanceMetrics/AutoPM/config/testPatientData/SinglePtTest01.xls");
		test.read();
		}
		}
