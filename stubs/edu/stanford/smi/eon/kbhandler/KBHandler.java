// Stand-in for the guideline engine's knowledge base: here only the data entries loaded for one
// case, by name, in the order they were loaded.
package edu.stanford.smi.eon.kbhandler;

import edu.stanford.smi.eon.data.DataEntry;

import java.util.ArrayList;
import java.util.List;

public class KBHandler {
    private final List<DataEntry> entries = new ArrayList<DataEntry>();

    public void addDataEntry(DataEntry entry) {
        entries.add(entry);
    }

    public List<DataEntry> getDataEntries() {
        return entries;
    }
}
