/*
 * Listener that receives the new AppLocation when the location changes.
 */
package cn.ixnovio.app.event.listener;

import cn.ixnovio.app.lbs.AppLocation;
import cn.ixnovio.core.event.IListener;

public interface AppLocationListener extends IListener {
    void onLocationChanged(AppLocation location);
}
