-- AutoPM schema: one script for both the source and the destination database (T-SQL).
-- Patient tables: the source holds them, the extract copies them into the destination.
CREATE TABLE dbo.AthenaDemographics (sta3n int, patientSID int, name varchar(100), SSN varchar(11), IEN varchar(20), DOB datetime, sex varchar(1), race varchar(50));
CREATE TABLE dbo.AthenaPtPerformanceMeasure (sta3n int, patientSID int, BP_PerformanceMeasureKey int, DMStatus int, HTNStatus int, A1cLessThan9_PerformanceMeasureKey int, DM_Nephropathy_Key int, LDLLessThan100_PerformanceMeasureKey int, HF_PerformanceMeasureKey int, IHDStatus int);
CREATE TABLE dbo.AthenaConditions (sta3n int, patientSID int, icd9_1 varchar(10), last_date datetime);
CREATE TABLE dbo.AthenaCKD (sta3n int, patientSID int, CKDFlag varchar(10));
CREATE TABLE dbo.AthenaAllergies (sta3n int, patientSID int, substance varchar(100), reaction varchar(100), originationDatetime datetime);
CREATE TABLE dbo.AthenaStudies (sta3n int, patientSID int, lab varchar(100), value varchar(50), Timestamp datetime);
CREATE TABLE dbo.AthenaVitals (sta3n int, patientSID int, measurement varchar(100), value varchar(50), Timestamp datetime);
CREATE TABLE dbo.AthenaPrescriptionActive (sta3n int, patientSID int, nationalDrugIEN int, ingredient varchar(100), rxStatus varchar(20), issueDate datetime, dailyDose float);
CREATE TABLE dbo.AthenaMPR (sta3n int, patientSID int, nationalDrugIEN int, MPR_Today float);
CREATE TABLE dbo.AthenaHealthFactors (sta3n int, patientSID int, HFType varchar(100), HFDateTime datetime);
CREATE TABLE dbo.AthenaProcedures (sta3n int, patientSID int, KBName varchar(100), VProcedureDateTime datetime);
CREATE TABLE dbo.AthenaExams (sta3n int, patientSID int);

-- Mappings to the guideline knowledge base's names, and the multi-process groups.
CREATE TABLE dbo.AutoPMMap_ICD9 (icd varchar(10), KBName varchar(100));
CREATE TABLE dbo.AutoPMMap_Race (Race varchar(50), KBName varchar(100));
CREATE TABLE dbo.AthenaMultiProcGroups (sta3n int, patientSID int, patientName varchar(100), processNumber int);

-- Advisories, as SQLAdvisoryVisitor writes them.
CREATE TABLE dbo.AthenaAdvKey (advisoryID int, sta3n int, patientSID int, SSN varchar(11), patientName varchar(100), guidelineID varchar(100), hospitalizationID varchar(50), assumption varchar(1000), time varchar(30), startTime varchar(30), stopTime varchar(30), calculationDateTime varchar(30));
CREATE TABLE dbo.AthenaAdvGoal (goalHID hierarchyid, fk_advisoryID int, goal varchar(500), kb_goal_id varchar(200), achieved varchar(50), reasonForGoal varchar(500), patientData varchar(8000), primaryFlag varchar(1), fineGrainPriority int);
CREATE TABLE dbo.AthenaAdvAction (actionHID hierarchyid, fk_advisoryID int, fk_goalHID hierarchyid, fk_drugRecHID hierarchyid, actionClass varchar(100), description varchar(1000), label varchar(500), overallQualityOfEvidence varchar(100), netBenefit varchar(100), qualityOfEvidence varchar(100), gradeRecommendation varchar(100), fineGrainPriority int, message varchar(768), messageType varchar(100), ruleInCriteria varchar(1000), orderCode varchar(50), orderCodingSystem varchar(50), orderTestOrProcedure varchar(200), referralWhoTo varchar(200), whenString varchar(100), whenLowerNumber int, whenLowerUnit varchar(20), whenUpperNumber int, whenUpperUnit varchar(20));
CREATE TABLE dbo.AthenaAdvDrugRecommendation (drugRecHID hierarchyid, fk_advisoryID int, drugActionType varchar(50), drugClass varchar(100), drugString varchar(500), preference varchar(20), sortWeight int, fineGrainPriority int);
CREATE TABLE dbo.AthenaAdvDrugs (fk_drugRecHID hierarchyid, drugName varchar(100));
CREATE TABLE dbo.AthenaAdvDrugEvalRelation (evalRelationHID hierarchyid, fk_drugRecHID hierarchyid, relationType varchar(50), conditionOrDrug varchar(200), substance varchar(100));
CREATE TABLE dbo.AthenaAdvReference (fk_actionHID hierarchyid, fk_evalRelationHID hierarchyid, reference varchar(1000));
CREATE TABLE dbo.AthenaAdvConclusion (fk_advisoryID int, parameter varchar(100), value varchar(500));
CREATE TABLE dbo.AthenaAdvCriterionEvaluation (criterionPID int, fk_goalHID hierarchyid, kb_goal_id int, criterionID varchar(200), criterionType varchar(50), data varchar(1000), criterion_evaluation_result varchar(1));
CREATE TABLE dbo.AthenaAdvMissingData (fk_criterionPID int, criterionID varchar(200), parameter varchar(100), evaluation_result varchar(50));
CREATE TABLE dbo.AthenaAdvExclusion (fk_advisoryID int, kb_goal_id varchar(200), criterionID varchar(200), criterionType varchar(50), data varchar(1000), criterion_evaluation_result varchar(1));
CREATE TABLE dbo.AthenaAdvDrugRecDisplay (fk_advisoryID int, fk_drugRecHID hierarchyid, preference varchar(20), action varchar(600), relationType varchar(50), scoreIndication int, indication varchar(200), scoreCaution int, caution varchar(200), sortWeight int, fineGrainPriority int);
