/*
 * A DataStatusSummary whose start and end times are converted from the client time zone to the
 * current project's time zone. Each conversion works on a copy of the superclass value. The
 * summary also clears its previous selection list before browsing Oracle, and replacePathnames
 * simply adds the given pathnames.
 */
package hec2.rts.action;

import com.rma.client.Browser;
import com.rma.model.Project;

import hec.dataui.summary.awt.DataStatusSummary;
import hec.db.DataAccessFactory;
import hec.dssgui.DataReferenceSet;
import hec.heclib.util.HecTime;
import hec.io.DssManagerBridge;

import hec2.rts.model.Watershed;

import java.util.TimeZone;
import java.util.Vector;

	class MyDataStatusSummary extends DataStatusSummary
	{
		/**
		 * Emptied at the start of every browseOracle call.
		 */
		DataReferenceSet _prevSelectionList = new DataReferenceSet();
		
		public void replacePathnames(Vector v)
		{
			addPathnames(v);
		}
		
		@Override
		protected void browseOracle()
		{
			_prevSelectionList.clear();
			super.browseOracle();
		}

		public MyDataStatusSummary( 	 Object rootFrame
										, TimeZone clientTimeZone
										, DataAccessFactory daf
										, int rightClickMenu
										, DssManagerBridge primaryDb
										, DssManagerBridge secondaryDb
										)
		{
			super(rootFrame, clientTimeZone, daf, rightClickMenu, primaryDb, secondaryDb);
		}
	
		/**
		 * Requires the browser frame's current project to be a Watershed, because of the cast.
		 */
		public TimeZone getProjectTimeZone()
		{
			Watershed ws = (Watershed)Browser.getBrowserFrame().getCurrentProject();
			return ws.getTimeZone();
		}
		
		@Override
		public HecTime getStartTime() 
		{
		    HecTime ht = super.getStartTime();
		    
		    // The conversion is given a copy rather than the object returned by the superclass.
		    HecTime htCopy = new HecTime(ht);

		    // convert the start time from the client time zone to the project time zone
		    return HecTime.convertToTimeZone(htCopy, getClientTimeZone(),Project.getCurrentProject().getTimeZone());
		}		
		
		@Override
		public HecTime getEndTime() 
		{
		    HecTime ht = super.getEndTime();
		    
		    // Same copy-then-convert steps as getStartTime, using the same client and project time
		    // zones.
		    HecTime htCopy = new HecTime(ht);

		    // convert the end time from the client time zone to the project time zone
		    return HecTime.convertToTimeZone(htCopy, getClientTimeZone(),Project.getCurrentProject().getTimeZone());
		}
	}
