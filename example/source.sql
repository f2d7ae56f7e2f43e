-- Example patients for the source database (load sql/AutoPM.sql first).
-- 640_10 is due for HTN, 640_11 for DM and Lipid, 640_12 for Lipid and HF (CKD follows HTN, DM
-- or Lipid), 640_13 for HF alone, 640_14 for nothing.
INSERT INTO dbo.AthenaDemographics (sta3n, patientSID, name, SSN, IEN, DOB, sex, race) VALUES
 (640, 10, 'DOE,JOHN', '000-00-0010', '7010', '1950-05-01', 'M', 'WHITE'),
 (640, 11, 'ROE,MARY', '000-00-0011', '7011', '1962-11-15', 'F', 'BLACK OR AFRICAN AMERICAN'),
 (640, 12, 'POE,EDGAR', '000-00-0012', '7012', '1945-01-19', 'M', 'WHITE'),
 (640, 13, 'LOE,ANN', '000-00-0013', '7013', '1970-07-04', 'F', 'ASIAN'),
 (640, 14, 'MOE,SAM', '000-00-0014', '7014', '1981-02-28', 'M', 'WHITE');
INSERT INTO dbo.AthenaPtPerformanceMeasure (sta3n, patientSID, BP_PerformanceMeasureKey, DMStatus, HTNStatus, A1cLessThan9_PerformanceMeasureKey, DM_Nephropathy_Key, LDLLessThan100_PerformanceMeasureKey, HF_PerformanceMeasureKey, IHDStatus) VALUES
 (640, 10, 0, 0, 1, 1, 1, 1, 1, 0),
 (640, 11, 1, 1, 1, 0, 0, 0, 1, 0),
 (640, 12, 1, 0, 0, 1, 1, 0, 0, 1),
 (640, 13, 1, 0, 0, 1, 1, 1, 0, 0),
 (640, 14, 1, 0, 0, 1, 1, 1, 1, 0);
INSERT INTO dbo.AthenaVitals (sta3n, patientSID, measurement, value, Timestamp) VALUES
 (640, 10, 'Treatment_Systolic_BP', '150', '2011-12-01 09:30:00'),
 (640, 10, 'Treatment_Diastolic_BP', '95', '2011-12-01 09:30:00'),
 (640, 10, 'Treatment_Systolic_BP', '135', '2012-03-24 10:15:00'),
 (640, 10, 'Treatment_Diastolic_BP', '94', '2012-03-24 10:15:00'),
 (640, 10, 'Treatment_Systolic_BP', '128', '2012-08-02 11:00:00'),
 (640, 11, 'Weight', '92.5', '2012-04-10 08:00:00'),
 (640, 12, 'Pulse', '72', '2012-05-05 14:00:00'),
 (640, 99, 'Pulse', '80', '2012-05-05 14:00:00');
INSERT INTO dbo.AthenaStudies (sta3n, patientSID, lab, value, Timestamp) VALUES
 (640, 10, 'Serum_Potassium', '3.2', '2012-03-20 08:00:00'),
 (640, 11, 'HbA1c', '10.0', '2012-03-24 08:00:00'),
 (640, 11, 'LDL_Cholesterol', '135', '2012-03-24 08:00:00'),
 (640, 11, 'Serum_Creatinine', 'canc', '2012-03-24 08:00:00'),
 (640, 12, 'LDL_Cholesterol', '122', '2012-02-14 08:00:00');
INSERT INTO dbo.AthenaPrescriptionActive (sta3n, patientSID, nationalDrugIEN, ingredient, rxStatus, issueDate, dailyDose) VALUES
 (640, 10, 4001, 'HYDROCHLOROTHIAZIDE', 'ACTIVE', '2011-10-01', 25),
 (640, 11, 4002, 'METFORMIN', 'ACTIVE', '2011-06-15', 1000),
 (640, 12, 4003, 'LISINOPRIL', 'ACTIVE', '2011-09-09', 20);
INSERT INTO dbo.AthenaMPR (sta3n, patientSID, nationalDrugIEN, MPR_Today) VALUES
 (640, 10, 4001, 0.92),
 (640, 11, 4002, 0.75);
INSERT INTO dbo.AthenaConditions (sta3n, patientSID, icd9_1, last_date) VALUES
 (640, 10, '401.9', '2012-03-24'),
 (640, 11, '250.00', '2012-03-24'),
 (640, 12, '428.0', '2012-05-05'),
 (640, 12, '414.01', '2012-05-05');
INSERT INTO dbo.AthenaAllergies (sta3n, patientSID, substance, reaction, originationDatetime) VALUES
 (640, 11, 'PENICILLIN', 'RASH', '2005-02-11 10:00:00');
INSERT INTO dbo.AthenaHealthFactors (sta3n, patientSID, HFType, HFDateTime) VALUES
 (640, 12, 'NYHA CLASS II', '2012-05-05 14:10:00'),
 (640, 12, 'CURRENT SMOKER', '2012-05-05 14:12:00');
INSERT INTO dbo.AthenaProcedures (sta3n, patientSID, KBName, VProcedureDateTime) VALUES
 (640, 12, 'Echocardiogram', '2012-04-20 09:00:00');
INSERT INTO dbo.AthenaExams (sta3n, patientSID) VALUES
 (640, 11);
INSERT INTO dbo.AthenaCKD (sta3n, patientSID, CKDFlag) VALUES
 (640, 11, '3');
