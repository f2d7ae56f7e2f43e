/*
 * Empty subclass of DBCUtil that adds no fields or methods and inherits all its behavior.
 */
package com.belvivia.apm;

import com.belvivia.utility.sql2.DBCUtil;

public class ApmDBC extends DBCUtil {

}
