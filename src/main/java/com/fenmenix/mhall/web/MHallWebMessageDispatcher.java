/*
 * Builds the reflective message type that the base web dispatcher parses page messages into:
 * MHallWebMessage carrying the concrete subclass's DATA and RESULT type arguments.
 */
package com.fenmenix.mhall.web;

import cn.ixnovio.app.ui.web.WebMessageDispatcher;
import cn.ixnovio.core.reflect.ArgumentsType;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the app's web message dispatchers: a page's message is read as MHallWebMessage with the
 * DATA and RESULT types of the concrete dispatcher.
 */
public abstract class MHallWebMessageDispatcher<DATA extends MHallWebMessage.MHallWebMessageData, RESULT extends MHallWebMessage.MHallWebMessageResult>
		extends WebMessageDispatcher<MHallWebMessage<DATA, RESULT>> {

	@Override
	protected Type messageType() {
		// The cast assumes the concrete dispatcher directly extends this class with both type
		// arguments given; a raw subclass would throw ClassCastException here.
		ParameterizedType clsType = (ParameterizedType) getClass().getGenericSuperclass();
		ArgumentsType type = new ArgumentsType();
		type.setActualTypeArguments(clsType.getActualTypeArguments());
		// The raw type is swapped to MHallWebMessage, so the returned type reads as
		// MHallWebMessage<DATA, RESULT> and not as the dispatcher itself.
		type.setRawType(MHallWebMessage.class);
		return type;
	}
}
