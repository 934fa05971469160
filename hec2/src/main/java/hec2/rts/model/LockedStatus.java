/*
 * Locked or unlocked state, each shown by its localized name through toString().
 */
package hec2.rts.model;

import client.RtsI18n;

public enum LockedStatus
{
	/** locked */
	LOCKED 	{public String toString() {return RtsI18n.getI18n("LockedStatus.Locked").getText();}},

	/** unlocked */
	UNLOCKED {public String toString() {return RtsI18n.getI18n("LockedStatus.Unlocked").getText();}}
}
