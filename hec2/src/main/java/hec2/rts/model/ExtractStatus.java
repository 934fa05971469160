package hec2.rts.model;

import client.RtsI18n;

/**
 * handles extracted real time extracted data
 */
public enum ExtractStatus
{
	/** data not extracted */
	NOT_EXTRACTED 	{public String toString() {return RtsI18n.getI18n("ExtractStatus.NotExtracted").getText();}},

	/** data extracted */
	EXTRACTED		{public String toString() {return RtsI18n.getI18n("ExtractStatus.Extracted").getText();}}
}
