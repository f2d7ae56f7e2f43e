package com.belvivia.apm.auto;

/**
 * Find out which guidelines need to be executed. To do this, use some clinical measures, such as
 * BP, HDL, etc.
 */


public class GuidelinesToDoMapper
{
    private PtPerformanceMeasure m_PM;
    
    //Assumption: if these don't change, use them to find if the corresponding guideline is to be executed
    public static Integer HTNGuidelineIndex			= new Integer(0);
    public static Integer DiabetesGuidelineIndex	= new Integer(1);
    public static Integer CKDGuidelineIndex			= new Integer(2);
    public static Integer lipidGuidelineIndex		= new Integer(3);
    public static Integer HFGuidelineIndex			= new Integer(4);
    
    public static String StringFor1 				= "1";
    public static String StringFor0 				= "0";

    //for now assume this 5 and let as many guidelines as needed write in it
    public static String NONE_TO_DO_MAP				= "00000";
    
    GuidelinesToDoMapper(PtPerformanceMeasure aPM)
	{
		m_PM			= aPM;
	}
    
    public  String setGuidelinesToDo()
    {
    	// A null measure yields null, which checkToDoAtIndex treats as nothing to do at every
    	// index.
    	if(m_PM == null)
    		return null;
    	
    	// NONE_TO_DO_MAP must be at least HFGuidelineIndex + 1 = 5 characters long, or setCharAt
    	// throws.
    	StringBuffer resStrSB			= new StringBuffer(NONE_TO_DO_MAP);
    	// Each rule sets its position to '1' only when that measure key is 0 and the required
    	// status is 1. For example, BP key 0 with DMStatus 1 and no other rule firing gives
    	// "10000".
    	if((m_PM.BP_PerformanceMeasureKey == 0) && ((m_PM.DMStatus == 1) || (m_PM.HTNStatus == 1)))
    		resStrSB.setCharAt(HTNGuidelineIndex, StringFor1.charAt(0));
    	if ((m_PM.A1cLessThan9_PerformanceMeasureKey == 0) && (m_PM.DMStatus == 1))
    		resStrSB.setCharAt(DiabetesGuidelineIndex, StringFor1.charAt(0));
    	 if((m_PM.DM_Nephropathy_Key == 0) && (m_PM.DMStatus == 1))
    		 resStrSB.setCharAt(CKDGuidelineIndex, StringFor1.charAt(0));
    	 if((m_PM.LDLLessThan100_PerformanceMeasureKey == 0) && ((m_PM.DMStatus == 1) || (m_PM.IHDStatus == 1)))
    		 resStrSB.setCharAt(lipidGuidelineIndex, StringFor1.charAt(0));
    	 // The HF position depends on its key alone, with no status condition.
    	 if(m_PM.HF_PerformanceMeasureKey == 0)
    		 resStrSB.setCharAt(HFGuidelineIndex, StringFor1.charAt(0));
    	 
    	 return resStrSB.toString();
    }
    
    //used to check if a guideline at given index has work to do or not
    public static boolean checkToDoAtIndex(String guidelinesToDoMap, Integer specifiedIndex)
    {
    	if(guidelinesToDoMap == null || guidelinesToDoMap.length() <= 0 || (specifiedIndex == null))
    		return false;
    	
		int nIndex							= specifiedIndex.intValue();
		// An index at or past the map length throws StringIndexOutOfBoundsException. Only the
		// character '1' counts as work to do.
		String singleCharStr				= guidelinesToDoMap.substring(nIndex, nIndex+1);
		boolean bToDo						= false;
		if(singleCharStr.equals(StringFor1))
			bToDo							= true;
		return bToDo;
    }
    
}
