// Stand-in for the guideline engine. It executes no guideline: computeAdvisories loads the case
// through the engine's data source, exactly as the engine hands it an importer, and returns one
// advisory built from what was loaded (the guideline and case ids, a goal whose data lists the
// loaded entries, and one primary message).
package edu.stanford.smi.eon.execEngine;

import edu.stanford.smi.eon.data.DataEntry;
import edu.stanford.smi.eon.kbhandler.KBHandler;

import gov.va.athena.advisory.Action;
import gov.va.athena.advisory.Advisory;
import gov.va.athena.advisory.Guideline_Goal;
import gov.va.athena.advisory.Message;
import gov.va.athena.advisory.impl.DefaultAdvisory;
import gov.va.athena.advisory.impl.DefaultGuideline_Goal;
import gov.va.athena.advisory.impl.DefaultMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class StandInEON implements IEON {
    private final IDataSource dataSource;
    private KBHandler kb = new KBHandler();

    public StandInEON(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public Collection<Advisory> computeAdvisories(String caseID, String sessionTime, String guidelineID,
            boolean isForHospitalization) throws Exception {
        KBHandler caseKB = new KBHandler();
        dataSource.setDataImporter(new Importer());
        dataSource.setCaseID(caseID);
        dataSource.loadData(caseID, null, sessionTime);
        dataSource.updateKB(caseKB);
        kb = caseKB;

        StringBuilder data = new StringBuilder();
        for (DataEntry e : kb.getDataEntries())
            data.append(data.length() > 0 ? "; " : "").append(e.getName()).append(" = ").append(e.getValue())
                    .append(e.getValidTime() == null ? "" : " (" + e.getValidTime() + ")");
        DefaultGuideline_Goal goal = new DefaultGuideline_Goal();
        goal.setKb_goal_id(guidelineID);
        goal.setData(data.toString());
        goal.setPrimary(true);
        DefaultMessage message = new DefaultMessage();
        message.setAction_class("Message");
        message.setMessage_type("Primary_Recommendation");
        message.setFine_grain_priority(1);
        message.setMessage("No guideline was executed (stand-in engine): " + kb.getDataEntries().size()
                + " data entries loaded for " + caseID + " on " + sessionTime);
        DefaultAdvisory advisory = new DefaultAdvisory();
        advisory.setGuideline_id(guidelineID);
        advisory.setCase_id(caseID);
        advisory.setAdvisory_time(sessionTime);
        advisory.addEvaluated_goal(goal);
        advisory.addRecommended_action(message);
        advisory.setDebugHTML("<p>Stand-in guideline engine: no guideline executed.</p>");
        List<Advisory> result = new ArrayList<Advisory>();
        result.add(advisory);
        return result;
    }

    public String printData(String format) {
        StringBuilder html = new StringBuilder("<h2>Patient data</h2>\n<table>\n<tr><th>Name</th><th>Value</th><th>Time</th></tr>\n");
        for (DataEntry e : kb.getDataEntries())
            html.append("<tr><td>").append(escape(e.getName())).append("</td><td>").append(escape(e.getValue()))
                    .append("</td><td>").append(escape(e.getValidTime())).append("</td></tr>\n");
        return html.append("</table>\n").toString();
    }

    public String printAdvisory(Advisory advisory, String format) {
        StringBuilder html = new StringBuilder("<h2>Advisory: ").append(escape(advisory.getGuideline_id()))
                .append(" for ").append(escape(advisory.getCase_id())).append("</h2>\n<ul>\n");
        for (Guideline_Goal goal : advisory.getEvaluated_goal())
            html.append("<li>Goal ").append(escape(goal.getKb_goal_id())).append(": ").append(escape(goal.getData())).append("</li>\n");
        for (Action action : advisory.getRecommended_action())
            if (action instanceof Message)
                html.append("<li>").append(escape(((Message) action).getMessage())).append("</li>\n");
        return html.append("</ul>\n").toString();
    }

    public Collection<DataEntry> getDataEntry(String name, boolean latestFirst) {
        ArrayList<DataEntry> result = new ArrayList<DataEntry>();
        for (DataEntry e : kb.getDataEntries())
            if (e.getName().equals(name))
                result.add(e);
        if (latestFirst)
            Collections.reverse(result);
        return result;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Caches what the data source hands over for one case, until updateKB moves it into the KB. */
    private static class Importer implements IDataImporter {
        private final DecimalFormat number = new DecimalFormat("0.##");
        private List<DataEntry> cache = new ArrayList<DataEntry>();

        public void changeCase(String caseID, String sessionTime) {
            cache = new ArrayList<DataEntry>();
        }

        public void cachePrescription(String drug, float dailyDose, String startTime, String stopTime, boolean current,
                String status, float mpr, String hospitalizationID) {
            cache.add(new DataEntry(drug, status + ", daily dose " + number.format(dailyDose) + ", MPR "
                    + number.format(mpr), startTime));
        }

        public void cacheNoteEntry(String name, String validTime) {
            cache.add(new DataEntry(name, "present", validTime));
        }

        public void cacheNoteEntry(String name, String value, String validTime) {
            cache.add(new DataEntry(name, value, validTime));
        }

        public void cacheNumericEntry(String name, float value, String validTime) {
            cache.add(new DataEntry(name, number.format(value), validTime));
        }

        public void cacheAdverseEvent(String substance, String reaction, String validTime) {
            cache.add(new DataEntry(substance, reaction, validTime));
        }

        public void cacheDemographics(String name, String value) {
            cache.add(new DataEntry(name, value, null));
        }

        public void updateKB(KBHandler kb) {
            for (DataEntry e : cache)
                kb.addDataEntry(e);
        }
    }
}
