// Stand-in for the river model's COM controller interface: the calls the plug-in makes on the
// river model program. Out parameters are one-element arrays, as in the COM binding.
package RAS500;

import com.inzoom.comjni.ComJniException;
import com.inzoom.comjni.SafeArray;

public interface _HECRASController
{
	boolean isValid();

	String hECRASVersion() throws ComJniException;

	void showRas() throws ComJniException;

	void showRasMapper() throws ComJniException;

	void quitRas() throws ComJniException;

	void release() throws ComJniException;

	String project_Current() throws ComJniException;

	void project_New(String[] title, String[] file) throws ComJniException;

	void project_Open(String file) throws ComJniException;

	void project_Save() throws ComJniException;

	void project_Close() throws ComJniException;

	boolean plan_SetCurrent(String[] planName) throws ComJniException;

	boolean compute_Cancel() throws ComJniException;

	void compute_ShowComputationWindow() throws ComJniException;

	void compute_HideComputationWindow() throws ComJniException;

	String wcf_ComputePlan(String[] xmlText) throws ComJniException;

	boolean wcf_SetOutputPlans(String[] xmlText, String[] errMsg) throws ComJniException;

	void edit_GeometricData() throws ComJniException;

	void edit_PlanData() throws ComJniException;

	void edit_QuasiUnsteadyFlowData() throws ComJniException;

	void edit_SedimentData() throws ComJniException;

	void edit_SteadyFlowData() throws ComJniException;

	void edit_UnsteadyFlowData() throws ComJniException;

	void edit_WaterQualityData() throws ComJniException;

	void edit_XS(String[] river, String[] reach, String[] station) throws ComJniException;

	void plotHydraulicTables(String[] river, String[] reach, String[] station) throws ComJniException;

	void plotPF(String[] river, String[] reach) throws ComJniException;

	void plotPFGeneral(String[] river, String[] reach) throws ComJniException;

	void plotRatingCurve(String[] river, String[] reach, String[] station) throws ComJniException;

	void plotStageFlow(String[] river, String[] reach, String[] station) throws ComJniException;

	void plotXS(String[] river, String[] reach, String[] station) throws ComJniException;

	void plotXYZ(String[] river, String[] reach) throws ComJniException;

	void tablePF(String[] river, String[] reach) throws ComJniException;

	void tableXS(String[] river, String[] reach, String[] station) throws ComJniException;

	int schematic_ReachCount() throws ComJniException;

	int schematic_ReachPointCount() throws ComJniException;

	void schematic_ReachPoints(SafeArray[] riverNames, SafeArray[] reachNames, SafeArray[] startIdx,
			SafeArray[] pointCount, SafeArray[] x, SafeArray[] y) throws ComJniException;

	int schematic_XSCount() throws ComJniException;

	int schematic_XSPointCount() throws ComJniException;

	void schematic_XSPoints(SafeArray[] stations, SafeArray[] reachIndexes, SafeArray[] startIdx,
			SafeArray[] pointCount, SafeArray[] x, SafeArray[] y) throws ComJniException;

	void geometry_GetStorageAreas(int[] count, SafeArray[] names) throws ComJniException;

	void geometry_Get2DFlowAreas(int[] count, SafeArray[] names) throws ComJniException;

	void schematic_StorageAreaPolygon(String[] name, int[] pointCount, SafeArray[] x, SafeArray[] y)
			throws ComJniException;

	void schematic_D2FlowAreaPolygon(String[] name, int[] pointCount, SafeArray[] x, SafeArray[] y)
			throws ComJniException;
}
