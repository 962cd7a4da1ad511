/*
 * JsonUtil writes enums by name, so the page sees these exact lowercase words.
 */
package cn.ixnovio.app.ui.web;

/**
 * The state of a web message's result: not handled (invalid), handled (complete), or failed.
 */
public enum WebMessageState {
	invalid, complete, error
}
