/*
 * Integer codes telling whether a chat party is the agent or visitor.
 */
package com.elvalio.revechatsdk.type;

public interface UserType {

	int AGENT = 0;
	int VISIITOR = 1;
}
