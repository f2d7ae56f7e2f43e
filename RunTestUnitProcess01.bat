@echo off
rem Started by AutoPMMultiProcessController as "RunTestUnitProcess01.bat k": one AutoPM run for
rem process k, its output in logs/AutoPM_process<k>.log.
java -cp target/autopm.jar com.belvivia.apm.MainAPM config/AutoPM.properties auto > logs/AutoPM_process%1.log 2>&1
