/*
 * Declares one method, clear; what clear empties is left to each implementer.
 */
package cn.ixnovio.core;

public interface IClearable {

	void clear();
}
