/*
 * Declares a class with no fields or methods.
 */
package com.belvivia.testPatientData;

public class ExcelSSDataLoader {
}
