// Stand-in for the guideline engine's data entry: one named value with the time it holds for.
package edu.stanford.smi.eon.data;

public class DataEntry {
    private final String name;
    private final String value;
    private final String validTime;

    public DataEntry(String name, String value, String validTime) {
        this.name = name;
        this.value = value;
        this.validTime = validTime;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getValidTime() {
        return validTime;
    }
}
