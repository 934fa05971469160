package hec2.rts.model;

import client.RtsI18n;

/**
 * colorizes posted values
 */
public enum PostStatus
{
	/** a value is new */
	NOT_POSTED 		{public String toString() {return RtsI18n.getI18n("PostStatus.NotPosted").getText();}},
	
	/** a value is posted already */
	POSTED			{public String toString() {return RtsI18n.getI18n("PostStatus.Posted").getText();}},
	
	/** a value has already been posted, and repost failed */
	POST_FAILED		{public String toString() {return RtsI18n.getI18n("PostStatus.PostFailed").getText();}},
}
