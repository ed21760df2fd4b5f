/*
 * Stand-in for the Wireless Messaging API (JSR 120), which no package registry serves: only the
 * types and members SmsSender uses. A phone's runtime provides the real one.
 */
package javax.wireless.messaging;

/**
 * Unlike the JSR 120 interface, this one declares no address or timestamp methods.
 */
public interface Message {
}
