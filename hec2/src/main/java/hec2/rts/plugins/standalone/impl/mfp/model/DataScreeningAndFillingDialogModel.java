/*
 * Table model for the ad hoc data screening and filling dialog. It keeps the alternative editor,
 * alternative, type string and owning dialog it is given, and it answers every cell of the
 * screening and filling columns with a fixed button label.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec2.rts.plugins.standalone.impl.mfp.ui.AdHocDataScreeningAndFillingDialog;
import hec2.rts.plugins.standalone.impl.mfp.ui.MfpAlternativeEditor;

import rma.swing.table.RmaTableModel;

public class DataScreeningAndFillingDialogModel extends RmaTableModel
{
  public MfpAlternativeEditor _mfpAltEditor;
  private MfpAlternative _mfpAlt;
  private String _type;
  private AdHocDataScreeningAndFillingDialog _owner;
  
  /**
   * The ordinals match the column indices used in getValueAt, so DATA_SCREENING is column 2 and
   * DATA_FILLING is column 3; reordering the constants would break that match.
   */
  public enum COL
  {
	  PATHNAME ("Pathname"),
	  TRANSFORMATION("Transformation"),
	  DATA_SCREENING("Data Screening"),
	  DATA_FILLING("Data Filling");
	  
	private final String _name;

	COL(String name) 
	{
		_name = name;
	}
	public String getColumnName()
	{
		return _name;
	}
  }

  public DataScreeningAndFillingDialogModel(MfpAlternativeEditor mfpAltEditor, MfpAlternative mfpAlt, String type, 
	AdHocDataScreeningAndFillingDialog dialog)
  { 
	_mfpAltEditor = mfpAltEditor;
	_mfpAlt = mfpAlt;
	_type = type;
	_owner = dialog;
  }
  
  public Object getValueAt(int rowIndex, int columnIndex)
  { 	
	// The screening and filling columns show button labels.
    if(columnIndex == 2)
    {
    	return "Screen Data";
    }
    
    if(columnIndex == 3)
    {
    	return "Fill Data";
    }
    
	// All other columns come from the data held by RmaTableModel.
	return super.getValueAt(rowIndex, columnIndex); 
  }
}
