package cn.ixnovio.core.event.listener;

import cn.ixnovio.core.event.IListener;

/**
 * Outcome of a version check. flag is "force" for a forced update, else the new version name.
 */
public interface VersionUpdateListener extends IListener {

	/** No newer version, or the check failed. */
	void onNo();

	/** A newer version exists; true means the listener handles it and no alert is shown. */
	boolean onYes(String flag);

	/** The user accepted the update. */
	void onUpdate(String flag);

	/** The user declined the update. */
	void onUpdateCancel(String flag);
}
