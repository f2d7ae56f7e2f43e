// Stand-in for the guideline engine's data importer interface, written from the calls AutoPM's
// DataSourceDBC and DataSourceAutoPM make.
package edu.stanford.smi.eon.execEngine;

import edu.stanford.smi.eon.kbhandler.KBHandler;

public interface IDataImporter {
    /** Starts a new case: what was cached for the last one is dropped. */
    void changeCase(String caseID, String sessionTime);

    void cachePrescription(String drug, float dailyDose, String startTime, String stopTime, boolean current,
            String status, float mpr, String hospitalizationID);

    void cacheNoteEntry(String name, String validTime);

    void cacheNoteEntry(String name, String value, String validTime);

    void cacheNumericEntry(String name, float value, String validTime);

    void cacheAdverseEvent(String substance, String reaction, String validTime);

    void cacheDemographics(String name, String value);

    void updateKB(KBHandler kb) throws Exception;
}
