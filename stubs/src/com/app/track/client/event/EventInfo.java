/*
 * Stand-in for the analytics client's event info (the service is not served): an event's context.
 */
package com.app.track.client.event;

public class EventInfo {
}
