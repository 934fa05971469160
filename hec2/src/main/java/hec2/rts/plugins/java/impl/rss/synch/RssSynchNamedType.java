/*
 * Marks a NamedType as a ResSim alt entry, since importAlt accepts only this type.
 */
package hec2.rts.plugins.java.impl.rss.synch;

import hec.lang.NamedType;

public class RssSynchNamedType extends NamedType {

    private static final long serialVersionUID = -1364957488222646622L;
    
	RssSynchNamedType(String string, String description) {
		super(string, description);
	}

}
