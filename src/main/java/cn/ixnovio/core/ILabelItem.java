/*
 * getLabel gives the text shown in that row.
 */
package cn.ixnovio.core;

/**
 * An item shown as one row of text.
 */
public interface ILabelItem {

	String getLabel();
}
