/*
 * Keeps pattern distributions in three lists by duration (1, 6 and 24 hours) and builds from them
 * a run list (_qpfList) of cloned distributions placed along the model times.
 * createDefaultDistributions or loadData fills the patterns. createQpfSet then gives each model
 * time from the run start onward a clone of the next pattern of matching duration, cycling through
 * them, and sets its start and relative hours. getDisaggregationWeight answers only after
 * createQpfSet has succeeded, and it asks the first run distribution that covers the time.
 * resetStartTimes and setTimes re-time an existing run list. Only the patterns are copied by clone
 * and saved to XML.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import com.rma.util.XMLUtilities;

import hec.heclib.util.HecTime;
import hec.lang.NamedType;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 *	A tightly-coupled list of distributions of precipitation, based on and
 *	described by durations and  a fixed time interval.  
 *
 */

public class QpfDistributionSet extends NamedType 
{
	/**
	 * Run list filled by createQpfSet. It is transient, set to null in clones, and never saved.
	 */
	private transient Vector<QpfDistribution> _qpfList = new Vector<QpfDistribution>();
	private Vector<QpfDistribution> _1hrPatternList = new Vector<QpfDistribution>(2);
	private Vector<QpfDistribution> _6hrPatternList = new Vector<QpfDistribution>(2);
	private Vector<QpfDistribution> _24hrPatternList = new Vector<QpfDistribution>(2);
	private int _timeIntervalMinutes=60;
	/**
	 * Set by createQpfSet and not cleared by clearQpfList. An empty list still makes
	 * getDisaggregationWeight return 0.
	 */
	transient boolean _createdSet = false;
	

	/** Default constructor.
	 */
	public QpfDistributionSet() {
	}

	public QpfDistributionSet(String name, String description) {
		super(name, description);
	}

  /** Generates default 1, 6 and 24 hr pattern distributions using a 60 minute time interval.
     */
    public void createDefaultDistributions() {
		int timeIntervalMinutes = 60;
		createDefaultDistributions(timeIntervalMinutes);
	}


  /** Generates two uniform 1, 6 and 24 hr pattern distributions each, using the given time interval.
     */
    public void createDefaultDistributions(int timeIntervalMinutes) {
		// Patterns are appended, so a second call leaves four in each list. The names come out as
		// "0-1", "1-2", "0-6", "6-12", "0-24" and "24-48".
		_timeIntervalMinutes =  timeIntervalMinutes;
		
		for (int i=0; i<2; ++i) {
			QpfDistribution qpfdist = new QpfDistribution(timeIntervalMinutes, 1);
			qpfdist.setRelativeTime(i);
			_1hrPatternList.addElement(qpfdist);

			qpfdist = new QpfDistribution(timeIntervalMinutes, 6);
			qpfdist.setRelativeTime(i*6);
			_6hrPatternList.addElement(qpfdist);

			qpfdist = new QpfDistribution(timeIntervalMinutes, 24);
			qpfdist.setRelativeTime(i*24);
			_24hrPatternList.addElement(qpfdist);
		}		
    }
    
    /**
     * Creates a copy of this object with copies of the pattern distributions.
     * The generated qpf list is not copied.
     */
    public Object clone() {
    	try {
    		// Vector.clone copies the list but not its elements, so each element is then replaced
    		// with its own clone. Without this, the copy would share its patterns with the
    		// original.
    		QpfDistributionSet qpfset  = (QpfDistributionSet) super.clone();
    		if (_1hrPatternList != null) {
    			qpfset._1hrPatternList = (Vector<QpfDistribution>) _1hrPatternList.clone();
    			int n = _1hrPatternList.size();
    			for (int i = 0; i < n; i++) {
    				QpfDistribution qpfdist = _1hrPatternList.elementAt(i);
    				qpfset._1hrPatternList.setElementAt((QpfDistribution)qpfdist.clone(), i);
    			}
    		}
    		if (_6hrPatternList != null) {
    			qpfset._6hrPatternList = (Vector<QpfDistribution>) _6hrPatternList.clone();
    			int n = _6hrPatternList.size();
    			for (int i = 0; i < n; i++) {
    				QpfDistribution qpfdist = _6hrPatternList.elementAt(i);
    				qpfset._6hrPatternList.setElementAt((QpfDistribution)qpfdist.clone(), i);
    			}
    		}
    		if (_24hrPatternList != null) {
    			qpfset._24hrPatternList = (Vector<QpfDistribution>) _24hrPatternList.clone();
    			int n = _24hrPatternList.size();
    			for (int i = 0; i < n; i++) {
    				QpfDistribution qpfdist = _24hrPatternList.elementAt(i);
    				qpfset._24hrPatternList.setElementAt((QpfDistribution)qpfdist.clone(), i);
    			}
    		}
    		// The copy has no run list until createQpfSet creates one.
    		qpfset._qpfList = null;
    		return qpfset;
    	}
    	catch(CloneNotSupportedException e) {
    		return null;
    	}
    }

	public String toString() {
		return getName();
	}

	public void clearQpfList() {
		if (_qpfList != null) _qpfList.removeAllElements();
	}

	/**
	 * Returns the live list, which createQpfSet refills in place.
	 */
	public Vector<QpfDistribution> getList() {
		return _qpfList;
	}

	/** Set the list of 1 hour qpf distributions to be used
	 * as a pattern for generating 1 hr qpf distributions
	 */
	public boolean set1hourPattern (	Vector<QpfDistribution> vec) {
		// Stores the caller's vector itself, so later changes by the caller change these patterns.
		// It always returns true.
		_1hrPatternList = vec;
		return true;
	}

	/** Get the list of 1 hour qpf distributions used
	 * as a pattern for generating 1 hr qpf distributions
	 */
	public Vector<QpfDistribution> get1hourPattern () {
		return _1hrPatternList;
	}

	public boolean set6hourPattern (	Vector<QpfDistribution> vec) {
		_6hrPatternList = vec;
		return true;
	}

	public Vector<QpfDistribution> get6hourPattern () {
		return _6hrPatternList;
	}

	/** Set the list of 24 hour qpf distributions to be used
	 * as a pattern for generating 24 hr qpf distributions
	 */
	public boolean set24hourPattern (	Vector<QpfDistribution> vec) {
		_24hrPatternList = vec;
		return true;
	}

	public Vector<QpfDistribution> get24hourPattern() {
		return _24hrPatternList;
	}


	/**
	 * Places the run distributions back to back, starting at the last boundary of the first
	 * distribution's duration at or before startTime. Every entry advances by that first duration.
	 */
	public boolean resetStartTimes(HecTime startTime) {

		if (_qpfList == null  || _qpfList.size() < 1) return false;

		int nlen = _qpfList.size();		
		QpfDistribution qpfDist = _qpfList.elementAt(0);
		if (qpfDist == null || qpfDist.getDuration() < 1) return false;

		int startHour = startTime.hour();

// Get duration of the first distribution
		int duration = qpfDist.getDuration();

// Sync the start time to the beginning of the interval of the distribution 
//  as represented by this sync time	
		HecTime newStartTime = new HecTime(startTime);
		// Only the hour is used. For 14:00 with a 6-hour first distribution, 14%6 = 2, so the
		// starts become 12:00, 18:00, 00:00 and so on. The minutes of startTime carry through.
		int diff = startHour%duration;
		newStartTime.subtract(diff*60);

// Now set start times of all distributions in list so that they start at this 
//   synchronized time
		for (int i=0; i< nlen; ++i) {
			qpfDist = _qpfList.elementAt(i);
			// setStartTime copies the time, so advancing newStartTime afterwards does not move
			// earlier entries.
			qpfDist.setStartTime(newStartTime);
			newStartTime.add (duration*60);
		}
		return true;
	}

	/** Given a list of model accum times and the model interval in minutes, set the
	 * start times, relative times and durations of the existing distributions in the run
	 */
	public boolean setTimes(int [] times, int interval, HecTime startTime) {

// If nothing exists, return
		if (_qpfList == null  || _qpfList.size() < 1) return false;
		int duration = 0;

// Get interval in model for first time step, and assume every interval is the same
		duration = interval/60;
		if (times == null || times.length < 1 || duration == 0) return false;

		QpfDistribution qpfDist = null;	

// Now set start times of all distributions in list so that they start at this 
//   synchronized time
		for (int i=0; i< times.length; ++i) {
			qpfDist = _qpfList.elementAt(i);
			// Each time marks the end of its step, so the start is one interval earlier.
			HecTime hectime = new HecTime(times[i]-interval, 1);
			qpfDist.setStartTime(hectime);
			// The name is built before setDuration, so it uses the old duration.
			qpfDist.setRelativeTime(i*duration);
			// setDuration rewrites the values as uniform, so any pattern shape is lost here.
			qpfDist.setDuration(duration);
		}

		return true;
	}


	/** Given a list of model accum times, an accompanying list of qpf durations and 
	 * the MFP run's  start time, generate time-synched distributions in the run   given a 
	 * generic set of distribution patterns
	 */
	public Vector<QpfDistribution> createQpfSet
			(int [] times, int [] interval, HecTime startTime) 
	{

		// Any invalid input returns null. interval holds durations in hours, one per time.
		if (times == null || times.length < 1 ||
			interval == null || interval.length < 1)
			return null;
		int starttim = startTime.value();
		
// Make sure at least last time is after the start time of the MFP
		if (starttim > times[times.length-1]) return null;

// Find index in  model times where run start time occurs
		int istart = -1;
		int relStart = Integer.MAX_VALUE;
		// Scans backward for the last time at or before the run start. With times 00:00, 06:00,
		// 12:00 and a start of 08:00, istart is 1. relStart is the smallest time scanned, which is
		// times[istart] when the times ascend.
		for (int i=times.length-1; i>=0; --i) {
			if (relStart > times[i]) relStart = times[i];
			if (starttim >= times[i]) {
				istart= i;
				break;
			}
		}
		if  (istart < 0) return null;


// Start with an empty list of distributions
		if (_qpfList == null) _qpfList = new Vector<QpfDistribution>();
		// The same Vector is cleared and refilled, so a list obtained earlier from getList sees
		// the new contents.
		_qpfList.removeAllElements();

		QpfDistribution qpfDist = null;	
		int duration = 0;
		int idx1, idx6, idx24;
		int icnt1, icnt6, icnt24;
		// Each duration has its own counter, so with two 6-hour patterns the 6-hour slots use
		// pattern 0, 1, 0, ... regardless of any 1- or 24-hour slots between them.
		icnt1 = icnt6 = icnt24 = 0;

// Now create distributions to match duration and set required  
//  start times of all distributions in list so that they start at this 
//   synchronized time
		for (int i=istart; i< times.length; ++i) {
			duration = interval[i];
			if (duration == 1) {
			  if (_1hrPatternList == null || _1hrPatternList.size() < 1) {
					System.out.println("No 1-hr qpf distribution pattern set");
					return null;
				}
				idx1 = icnt1%_1hrPatternList.size();
				QpfDistribution qpf1 = _1hrPatternList.elementAt(idx1);
				// Cloning keeps the re-timing below from changing the stored pattern.
				qpfDist = (QpfDistribution) qpf1.clone();
				++icnt1;
			}
			else if (duration == 6) {
			  if (_6hrPatternList == null || _6hrPatternList.size() < 1) {
					System.out.println("No 6-hr qpf distribution pattern set");
					return null;
				}
				idx6 = icnt6%_6hrPatternList.size();
				QpfDistribution qpf6 = _6hrPatternList.elementAt(idx6);
				qpfDist = (QpfDistribution) qpf6.clone();
				++icnt6;
			}
			else if (duration == 24) {
			  if (_24hrPatternList == null || _24hrPatternList.size() < 1) {
					System.out.println("No 24-hr qpf distribution pattern set");
					return null;
				}
				idx24 = icnt24%_24hrPatternList.size();
				QpfDistribution qpf24 = _24hrPatternList.elementAt(idx24);
				qpfDist = (QpfDistribution) qpf24.clone();
				++icnt24;
			}
			else {
				// Any duration other than 1, 6 or 24 returns null, and the entries added so far
				// stay in _qpfList.
				System.out.println("No 6-hr or 24-hr qpf distribution patterns set");
				return null;
			}

			HecTime hectime = new HecTime(times[i], 1);
			qpfDist.setStartTime(hectime);
			// Relative hours are counted from relStart. With the example above, 06:00 gives 0 and
			// 12:00 gives 6.
			qpfDist.setRelativeTime( (times[i]-relStart)/60);
			_qpfList.add(qpfDist);
		}
		_createdSet = true;
		return _qpfList;
	}

	public boolean createdSet() {
		return _createdSet;
	}

	public double getDisaggregationWeight(HecTime hectime, int hoursOffset, int timeIntervalMinutes)
  	{
    if (_qpfList == null  || _qpfList.size() < 1) return 0.0;
    // Returns 0 until createQpfSet has built a list.
    if (!_createdSet) return 0.0;

		int nlen = _qpfList.size();		
		for (int i=0; i< nlen; ++i) {
		
			QpfDistribution qpfDist = _qpfList.get(i);
		if (qpfDist == null) continue;
		// The first distribution whose (start, end] window holds the shifted time answers, so a
		// shared boundary belongs to the earlier one. If none matches, the result is 0.
		if (! qpfDist.includesTime(hectime, hoursOffset)) continue;
						
		double val = qpfDist.getDisaggregationWeight(hectime, hoursOffset, timeIntervalMinutes);
		return val;
		}
		return 0.;
	}


    public void saveData (Element parent) {
		Element setElement = new Element("QpfDistributionSet");
		parent.addContent(setElement);
		
		// The patterns are written as sibling QpfDistribution elements, the 1-hour ones first, and
		// loadData sorts them back by duration.
		XMLUtilities.saveNamedType(setElement, this);

        for (QpfDistribution pattern : _1hrPatternList)
            pattern.saveData(setElement);
        for (QpfDistribution pattern : _6hrPatternList)
            pattern.saveData(setElement);
        for (QpfDistribution pattern : _24hrPatternList)
            pattern.saveData(setElement);
	}
	
	@SuppressWarnings("unchecked")
	public void loadData (Element parent) {
		XMLUtilities.loadNamedType(parent, this);

        // Loaded patterns are appended to any already present. Patterns whose duration is not 1, 6
        // or 24 are dropped.
        List<Element> patternList = (List<Element>)parent.getChildren("QpfDistribution");
        for (Element patternData : patternList) {
            QpfDistribution pattern = new QpfDistribution();
            pattern.loadData(patternData);
            if (pattern.getDuration() == 1)
                _1hrPatternList.add(pattern);
            else if (pattern.getDuration() == 6)
                _6hrPatternList.add(pattern);
            else if (pattern.getDuration() == 24)
                _24hrPatternList.add(pattern);
        }
	}
}
