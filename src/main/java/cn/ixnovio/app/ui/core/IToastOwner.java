/*
 * A single method; how the text is shown is left to implementers.
 */
package cn.ixnovio.app.ui.core;

/**
 * Shows a short message to the user.
 */
public interface IToastOwner {

	void toast(String text);
}
