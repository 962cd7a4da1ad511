/*
 * The read-only view of a network task that NetTaskListener callbacks receive, exposing the
 * request and the reply.
 */
package cn.ixnovio.app.net;

/**
 * What listeners see of a network task: the request sent and the reply received.
 */
public interface INetTask<REQUEST, RESPONSE> {

	REQUEST getRequest();

	/** null until a reply has arrived */
	RESPONSE getResponse();
}
