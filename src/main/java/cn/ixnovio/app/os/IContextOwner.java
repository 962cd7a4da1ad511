/*
 * Lets code ask an object for the Context it works in, as ContextOwnerTask provides.
 */
package cn.ixnovio.app.os;

import android.content.Context;

/**
 * Something that lives in a Context: an activity, a view, a task.
 */
public interface IContextOwner {

	Context getContext();
}
