/*
 * Stand-in for the analytics client's event data (the service is not served): an event's payload.
 */
package com.app.track.client.event;

public class EventData {
}
