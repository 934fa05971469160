package hec2.rts.ui;

import com.rma.client.Browser;
import com.rma.model.Project;

import client.RTS;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

public class ForecastMenuItem extends JMenuItem{
	public ForecastMenuItem(){
		super();
		addListeners();
	}
	
	public ForecastMenuItem(String path){
		super(path);
		addListeners();
		setToolTipText(path);
	}
	
	private void addListeners(){
		addActionListener(new OpenForecastListener(this));
	}
	
	// shows the class name when Alt, Ctrl and Shift are held down
	public String getToolTipText(MouseEvent e) {
		if (e.isAltDown() && e.isControlDown() && e.isShiftDown()){
			return getClass().getName();
		}
		return super.getToolTipText(e);
	}
	
	protected void openForecastAction()
	{ 
		Project currentProject = Browser.getBrowserFrame().getCurrentProject();
		ForecastTab forecastTab = RTS.getBrowserFrame().getForecastTab();
		
		//
		// Make sure okay to trash the currently showing forecast if has been modified
		//
		if (!forecastTab.askSaveForecast(currentProject)) return;
			
		// The item's text, set from the path in the constructor, names the forecast to open.
		forecastTab.openForecast(getText());
	}

	/**
	 * Items are equal when their text matches, so two items built from the same path compare
	 * equal.
	 */
	public boolean equals(Object o){
		if (o == this){ 
			return true; 
		}
		if (!(o instanceof ForecastMenuItem)){ 
			return false; 
		}
		ForecastMenuItem fmi = (ForecastMenuItem) o;
		return (this.getText().equals(fmi.getText()));
	}
}
