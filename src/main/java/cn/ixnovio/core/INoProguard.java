package cn.ixnovio.core;

/**
 * Marker of classes whose public fields are read and written by name (JSON, obfuscation keeps them).
 */
public interface INoProguard {
}
