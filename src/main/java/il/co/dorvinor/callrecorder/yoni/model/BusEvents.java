/*
 * Holds one event class with no fields, used as a marker whose only information is its type.
 */
package il.co.dorvinor.callrecorder.yoni.model;

public class BusEvents {

    public static class NewCallRecordedEvent{
    }
}
