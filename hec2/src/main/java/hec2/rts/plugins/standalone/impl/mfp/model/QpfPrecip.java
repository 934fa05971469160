/*
 * Holds one block of forecast precipitation: a start and end time, the total amount, and a
 * duration that is worked out from the two times when not set. Its public fields are read and
 * written through reflection for the ASCII serialization interface it implements.
 */
package hec2.rts.plugins.standalone.impl.mfp.model;

import hec.heclib.util.HecTime;
import hec.io.AsciiSerializable;

import java.lang.reflect.Field;

public class QpfPrecip implements Cloneable,AsciiSerializable {
	public HecTime startTime = null;
	public HecTime endTime = null;
	public double totalPrecip=0.0;
	/**
	 * -1 means not yet known; getDuration then computes and stores it.
	 */
	public int duration;
	private int _unitSystem = 2;
	public int relativeTime = -1;
	
	public QpfPrecip() {
		super();
		this.duration = -1;
		this.relativeTime = -1;
	}
	public QpfPrecip(HecTime startTime, HecTime endTime, double qpfprecip)
	{
		this.startTime = new HecTime(startTime);
		this.endTime = new HecTime(endTime);
		this.totalPrecip = qpfprecip;
		this.duration = -1;
		this.relativeTime = -1;
	}
	
	public Object clone() throws CloneNotSupportedException
	{
		// super.clone copies the fields as they are; the two times are then rebuilt as new HecTime
		// objects so the clone does not share them with this object.
		QpfPrecip q = (QpfPrecip)super.clone();
		if(startTime!=null)
			q.startTime = new HecTime(startTime);
		if(endTime != null)
			q.endTime = new HecTime(endTime);
		return q;
	}

	
	/**
	 * Gets duration and computes it, if necessary.
	 */
	public int getDuration()
	{
		// Any value of zero or less is recomputed as the difference of the two times' value()
		// numbers, for example 1440 minus 1080 gives 360, and that result is stored.
		if (duration <= 0) {
			duration = endTime.value() - startTime.value();
		}
		return duration;
	}

	/**
	 * @param unitSys the unit system
	 */
	public void setUnitSystem(int unitSys)
	{
		_unitSystem = unitSys;
	}
	public int getUnitSystem()
	{
		return _unitSystem;
	}

	/**
	 * returns the value of the given field
	 * @param fld the field to query
	 * @return the object for the field, or null if it is not accessible
	 */
	public Object getFieldObject(Field fld) {
		try {
			// Reflection read; an inaccessible field yields null instead of an exception.
			Object obj = fld.get(this);
			return obj;
		}
		catch (IllegalAccessException e) {
			return null;
		}
	}
	
	public boolean setFieldObject(Field fld, Object fobj) {
		try {
			// Returns false when the field cannot be set or the value has the wrong type.
			fld.set(this,fobj);
			return true;
		}
		catch (IllegalAccessException e) {
			return false;
		}
		catch (IllegalArgumentException e) {
			return false;
		}
	}

}
