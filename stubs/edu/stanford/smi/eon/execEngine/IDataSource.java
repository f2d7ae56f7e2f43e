// Stand-in for the guideline engine's data source interface, written from AutoPM's
// DataSourceAutoPM, which implements it.
package edu.stanford.smi.eon.execEngine;

import edu.stanford.smi.eon.kbhandler.KBHandler;
import edu.stanford.smi.eon.pca.PCASession_Imp;

public interface IDataSource {
    void setDataImporter(IDataImporter importer);

    IDataImporter getDataImporter();

    PCASession_Imp getPCA();

    String getCaseID();

    void setCaseID(String caseID);

    /** Reads one patient's data and hands it to the data importer. */
    void loadData(String patientID, String hospitalizationID, String sessionTime) throws Exception;

    /** Moves what the importer holds into the engine's knowledge base. */
    void updateKB(KBHandler kb);
}
