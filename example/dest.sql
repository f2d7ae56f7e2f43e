-- Example mappings for the destination database (load sql/AutoPM.sql first).
INSERT INTO dbo.AutoPMMap_ICD9 (icd, KBName) VALUES
 ('401.9', 'Hypertension'),
 ('250.00', 'Diabetes_Mellitus'),
 ('428.0', 'Heart_Failure'),
 ('414.01', 'Ischemic_Heart_Disease');
INSERT INTO dbo.AutoPMMap_Race (Race, KBName) VALUES
 ('WHITE', 'White'),
 ('BLACK OR AFRICAN AMERICAN', 'African_American');
