/*
 * photoUrl gives where the picture to show is loaded from.
 */
package cn.ixnovio.core;

/**
 * An item shown as a picture.
 */
public interface IPhotoItem {

	String photoUrl();
}
