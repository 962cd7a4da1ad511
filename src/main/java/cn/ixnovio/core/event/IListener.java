package cn.ixnovio.core.event;

/**
 * Marker of all listeners.
 */
public interface IListener {
}
