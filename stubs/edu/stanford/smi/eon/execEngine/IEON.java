// Stand-in for the guideline engine's interface, written from the calls AutoPM makes; no
// guideline engine is rebuilt here (see StandInEON).
package edu.stanford.smi.eon.execEngine;

import edu.stanford.smi.eon.data.DataEntry;

import gov.va.athena.advisory.Advisory;

import java.util.Collection;

public interface IEON {
    /** Loads the case's data through the engine's data source and returns its advisories. */
    Collection<Advisory> computeAdvisories(String caseID, String sessionTime, String guidelineID,
            boolean isForHospitalization) throws Exception;

    /** The data loaded for the last case, rendered as HTML. */
    String printData(String format);

    String printAdvisory(Advisory advisory, String format);

    /** The loaded entries of that name (an ArrayList), the latest first when asked. */
    Collection<DataEntry> getDataEntry(String name, boolean latestFirst);
}
