/*
 * Defines a visitor over advisory element types from the gov.va.athena.advisory package. There is
 * one visit overload per element type, plus an Object catch-all. Every overload receives the same
 * Map, so values placed in it by one visit call can be read by later calls during the same walk.
 */
package com.belvivia.apm.transit;

import gov.va.athena.advisory.Action;
import gov.va.athena.advisory.Add_Delete_Drug_Recommendation;
import gov.va.athena.advisory.Advisory;
import gov.va.athena.advisory.Conclusion;
import gov.va.athena.advisory.Criterion_Evaluation;
import gov.va.athena.advisory.Drug_Recommendation;
import gov.va.athena.advisory.Evaluated_Drug_Relation;
import gov.va.athena.advisory.Exclusion;
import gov.va.athena.advisory.Guideline_Goal;
import gov.va.athena.advisory.Increase_Decrease_Dose_Recommendation;
import gov.va.athena.advisory.Message;
import gov.va.athena.advisory.Missing_Data;
import gov.va.athena.advisory.Order_TestProcedure;
import gov.va.athena.advisory.Referral;

import java.util.Map;

/**
 * An IAdvisoryVisitor can process a recursive tree structure of advisory 
 * elements.
 */
public interface IAdvisoryVisitor
{
	/**
	 * Java picks an overload by the argument's compile-time type. A reference typed as Object
	 * lands here even if the object at runtime is, say, an Advisory.
	 */
	public void visit(Object t, Map<String, Object> p);
	
	public void visit(Action a, Map<String, Object> p);
    
	public void visit(Add_Delete_Drug_Recommendation o, Map<String, Object> p);
    
    /**
     * Advisory has its own overload, separate from the Object catch-all.
     */
    public void visit(Advisory a, Map<String, Object> p);
    
    public void visit(Conclusion c, Map<String, Object> p);
    
    public void visit(Criterion_Evaluation c, Map<String, Object> p);
    
    public void visit(Drug_Recommendation t, Map<String, Object> p);
    
    public void visit(Evaluated_Drug_Relation t, Map<String, Object> p);
    
    public void visit(Exclusion t, Map<String, Object> p);
    
    public void visit(Guideline_Goal t, Map<String, Object> p);
    
    public void visit(Increase_Decrease_Dose_Recommendation t, Map<String, Object> p);
    
    public void visit(Message t, Map<String, Object> p);
    
    public void visit(Missing_Data t, Map<String, Object> p);
    
    public void visit(Order_TestProcedure t, Map<String, Object> p);
    
    public void visit(Referral t, Map<String, Object> p);
}
