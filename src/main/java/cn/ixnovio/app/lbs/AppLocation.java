package cn.ixnovio.app.lbs;

/**
 * A location as AppLocationListener reports it; nothing in the app reads its members.
 */
public class AppLocation {
}
