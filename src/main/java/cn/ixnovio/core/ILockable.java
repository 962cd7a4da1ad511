/*
 * Declares no methods; it only tags the types that implement it.
 */
package cn.ixnovio.core;

public interface ILockable {
}
