/*
 * Empty interface with no methods; it only marks implementing types.
 */
package cn.ixnovio.core.task;

public interface IStoppable {
}
