/*
 * Gives access to a task's data, together with start and stop calls that each return a boolean.
 */
package cn.ixnovio.app.data;

/**
 * Data handed to the listeners of a task that works in the background.
 */
public interface IAsyncDataTask<DATA> {

	DATA getData();

	void setData(DATA data);

	boolean start();

	boolean stop();
}
