// Stand-in for the guideline engine's session type. AutoPM only passes it through
// DataSourceAutoPM.setPCA/getPCA; nothing calls a member of it.
package edu.stanford.smi.eon.pca;

public class PCASession_Imp {
}
