/*
 * Fixed set of three build editions, in ordinal order DEBUG, BETA, RELEASE.
 */
package cn.ixnovio.core.util;

public enum Edition {
	DEBUG, BETA, RELEASE
}
