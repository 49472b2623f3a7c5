/*
 * Declares no fields; LocationInfo holds an instance of it.
 */
package com.elvalio.revechatsdk.message;

public class LocationInformationMessage {
}
