/*
 * Command-line entry point that expects a property file path and a workflow type. It prints both,
 * builds a WorkflowManager for that type and runs its recommendation steps. With fewer than two
 * arguments it exits with status 1.
 */
package com.belvivia.apm;

public class MainAPM {
   

    public static void main(String[] args) {
        if ((args != null) && (args.length >= 2)) {
            System.out.println(" property File: " + args[0]);

            System.out.println(" type of WorkflowManager: " + args[1]);

            if (args[1] != null) {
                WorkflowManager wfm = WorkflowManager.create(args);
                wfm.generateRecommendations();
            }
        } else {
            System.out.println("Client: no init file argument program exit ");
            System.exit(1);
        }
    }

}
