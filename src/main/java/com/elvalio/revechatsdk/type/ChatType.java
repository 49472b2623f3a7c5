/*
 * Integer codes for how a chat starts: proactive, visitor-initiated or trigger-based.
 */
package com.elvalio.revechatsdk.type;

public interface ChatType {

	int PROACTIVE = 0;
	int VISITOR_INITIATED = 1;
	int TRIGGER_BASED = 2;
}
