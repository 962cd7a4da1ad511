/*
 * Broadcast type combining the lockable, stoppable and context-owning roles; it adds no members.
 */
package cn.ixnovio.app.io;

import cn.ixnovio.app.os.IContextOwner;
import cn.ixnovio.core.ILockable;
import cn.ixnovio.core.task.IStoppable;

public interface IBroadcast extends ILockable, IStoppable, IContextOwner {
}
