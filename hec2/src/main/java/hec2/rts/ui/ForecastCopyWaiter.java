package hec2.rts.ui;

import java.awt.EventQueue;

/*
 * This thread waits for the model files to be copied over to the forecast folder
 * and then loads the forecast run display.
 */
public class ForecastCopyWaiter extends Thread{

	final ForecastTab tab;
	
	ForecastCopyWaiter(ForecastTab tab){
		super();
		
		this.tab = tab;
		setPriority(Thread.MIN_PRIORITY + 2); // just above minimum priority
	}
	
	/*
	 * waits until model files are copied, then displays Forecast Run
	 */
	public void run(){
		// Polls once a second until there is no creator or it has finished copying; an interrupt
		// is ignored and polling continues.
		while(true){
			if (tab.newForecastCreator == null || !tab.newForecastCreator.isCopyingModelFilesToForecastFolder()){
				break;
			}
			try{
				Thread.sleep(1000);
			}
			catch(InterruptedException e){}
		}
		EventQueue.invokeLater(new ForecastRunDisplayer(this));
	}

}
