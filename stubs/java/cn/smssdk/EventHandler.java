package cn.smssdk;

/** Stand-in for SMSSDK's event handler. */
public class EventHandler {
}
