/*
 * Defines an abstract four-step recommendation pipeline and a factory that picks the concrete
 * manager from the second command-line argument. generateRecommendations runs the extract, MDWS
 * extract, data transformation and precompute steps in that fixed order and times the whole run.
 * Subclasses supply each step.
 */
package com.belvivia.apm;

import com.belvivia.utility.Timer;

public abstract class WorkflowManager {
    
    public static String HTN_ID = "HTN";
    public static String DM_ID = "DM";
    public static String CKD_ID = "CKD";
    public static String Lipid_ID = "Lipid";
    public static String HF_ID = "HF";

    /**
     * Matches args[1] ignoring case: "auto" or "AUTO" builds the auto-package manager with all the
     * arguments, "hf" returns null, and any other value throws a NullPointerException naming the
     * type.
     */
    public static WorkflowManager create(String[] args) throws NullPointerException {
        WorkflowManager result = null;
        String type = args[1];
        
        if (type.equalsIgnoreCase("auto") ) {     
            result = new com.belvivia.apm.auto.WorkflowManager(args);
        }
        else if (type.equalsIgnoreCase("hf")) {
            // no manager for "hf"; null is returned
        }
        else {
            throw new NullPointerException(
                    "Could not create contex type: " + type);
        }
        return result;
    }
    
    
    public void generateRecommendations() {
        Timer t = Timer.start();
        performExtract();
        performMDWSExtract();
        this.performDataTransformations();  
        this.performPrecomputes();
        t.print();
    }
    
    protected abstract void performExtract();
    protected abstract void performMDWSExtract();
    protected abstract void performDataTransformations();
    protected abstract void performPrecomputes();  
}
