/*
 * Carries one public, mutable int type value as an event payload.
 */
package io.vov.vitamio.utils;

public class ZoomEvent {
    public int type;

    public ZoomEvent(int type) {
        this.type = type;
    }
}
