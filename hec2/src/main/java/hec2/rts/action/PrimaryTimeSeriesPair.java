/*
 * A TimeSeriesPair that carries a label and puts it into its text form.
 */
package hec2.rts.action;

import hec.dataui.tx.TimeSeriesPair;
import hec.io.TimeSeriesContainer;

class PrimaryTimeSeriesPair extends TimeSeriesPair
{
	String label = "";
	public PrimaryTimeSeriesPair( String a_Label, TimeSeriesContainer pri, TimeSeriesContainer sec )
	{
		super( pri, sec );
		label = a_Label;
	}
	/**
	 * For example, label "A" gives "PRIMARY=A:" followed by the pair's own text and a newline.
	 */
	public String toString()
	{
		StringBuffer SB = new StringBuffer();
		SB.append( "PRIMARY");
		SB.append( "=");
		SB.append( label );
		SB.append( ":" );
		SB.append( super.toString() );
		SB.append( "\n" );
		return SB.toString();
	}
}
