/*
 * A data holder for one drug recommendation row as it is shown. It holds identifying strings, an
 * action and relation type, a preference, and three numeric ranks. Indication and caution each
 * pair a text with a score. The constructor fills every field at once, and each field can then be
 * read or replaced on its own. Integer fields are set only from primitive ints, so they are never
 * null after construction, while the string fields keep whatever is passed, including null.
 */
package com.belvivia.apm.transit;

public class DrugRecommendationDisplay  {
    private   String  m_advisoryID;
    private   String m_drugRecHID;
    private   String m_preference;
    private   String  m_drugAction;
    private   String  m_relationType;

    /**
     * Carried as a boxed Integer so callers get an object from the getter. It is written only from
     * a primitive int, so it cannot be null.
     */
    private   Integer m_sortWeight;
    
    /**
     * Score that goes with m_indication, the same way m_scoreCaution goes with m_caution.
     */
    private   Integer m_scoreIndication ;
    private   String  m_indication;

    private   Integer m_scoreCaution;
    private   String  m_caution;
    
    /**
     * A further ranking value, separate from m_sortWeight. The class stores it without comparing
     * the two.
     */
    private   Integer m_fineGrainPriority;

    // Constructor
    public DrugRecommendationDisplay(String     advID,
            						 String     drugRecHID,
                                     String     aPreference,
                                     String     aDrugAction,
                                     String     aRelationType,
                                     int        sortWeight,
                                     int        aScoreInd,
                                     String     anInd,
                                     int        aScoreCaution,
                                     String     aCaution,
                                     int        aPriority) {
        m_advisoryID          = advID;
        m_drugRecHID          = drugRecHID;
    	// Each int parameter is boxed here, which is what keeps the Integer fields non-null. The
    	// fields are assigned in an order different from the parameter list, so check names, not
    	// positions, when changing it.
    	m_sortWeight          = new Integer(sortWeight);
        m_drugAction          = aDrugAction;
        m_relationType        = aRelationType;
        m_preference          = aPreference;

        m_scoreIndication     = new Integer (aScoreInd);
        m_indication          = anInd;

        m_scoreCaution        = new Integer (aScoreCaution);
        m_caution             = aCaution;

        m_fineGrainPriority   = new Integer(aPriority);
    }

	public   String getAdvisoryID() {
		return m_advisoryID;
	}
	public   void   setAdvisoryID(String anID ) {
		m_advisoryID = anID;
	}

    public   String getDrugRecHID() {
        return m_drugRecHID;
    }

    public   void   setDrugRecHID(String aDrugRecHID ) {
       m_drugRecHID    = aDrugRecHID;
    }

    public   String  getDrugAction() {
        return  m_drugAction;
    }

    public   void  setDrugAction(String aDrugAction) {
        m_drugAction = aDrugAction;
    }
    
    public   String   getRelationType() {
        return m_relationType;
    }

    public   void  setRelationType(String    aRelationType) {
        m_relationType = aRelationType;
    }

    public   String getPreference () {
        return m_preference;
    }

    public   void   setPreference(String   aPreference) {
        m_preference = aPreference;
    }

    /**
     * Returns the boxed value. Callers that unbox it cannot hit null, because every write path
     * boxes a primitive.
     */
    public   Integer   getSortWeight() {
        return m_sortWeight;
    }

    /**
     * Takes an int rather than an Integer, so a null sort weight cannot be set through this
     * setter.
     */
    public   void  setSortWeight(int    aSortWeight) {
        m_sortWeight  = new Integer(aSortWeight);
    }


    public   Integer getScoreIndication() {
        return m_scoreIndication;
    }
    
    public   void   setScoreIndication(int aScoreInd) {
        m_scoreIndication  = new Integer(aScoreInd);
    }
    
    public   String getIndication() {
        return m_indication ;
    }

    public   void   setIndication(String anInd) {
        m_indication = anInd;
    }

       
    public   Integer getScoreCaution() {
        return m_scoreCaution;
    }

    public   void   setScoreCaution(int aScoreCaution) {
        m_scoreCaution = new Integer(aScoreCaution) ;
    }

    
    public   String getCaution() {
        return m_caution;
    }

    public   void  setCaution(String aCaution) {
        m_caution = aCaution;
    }

    public   Integer getFineGrainPriority() {
        return m_fineGrainPriority;
    }

    public   void   setFineGrainPriority(int   aPriority) {
        m_fineGrainPriority = new Integer(aPriority);
    }

} // DrugRecommendationDisplay class ends
