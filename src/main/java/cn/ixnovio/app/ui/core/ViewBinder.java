/*
 * Walks the target's own class chain, stopping at the first class whose name starts with android.
 * or java. getContentViewId searches from the subclass upward, while bind collects the chain and
 * handles fields and click handlers superclass first. Annotated fields are set even when the
 * lookup returns null. Click methods are wired through ClickHandler, which calls them by
 * reflection on each click.
 */
package cn.ixnovio.app.ui.core;

import android.content.res.Resources;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.ixnovio.core.annotation.event.Click;
import cn.ixnovio.core.annotation.res.FindViewById;
import cn.ixnovio.core.annotation.res.GetColorStateList;
import cn.ixnovio.core.annotation.res.GetDrawable;
import cn.ixnovio.core.annotation.res.SetContentView;

/**
 * Reads the annotations of activities, state views and dialogs: the layout of @SetContentView,
 * fields of @FindViewById/@GetDrawable/@GetColorStateList, and @Click handlers. The own classes
 * of the target are read up to the first android or java class.
 */
public final class ViewBinder {

	private ViewBinder() {
	}

	/**
	 * The layout id of the nearest class that carries @SetContentView, or 0.
	 */
	public static int getContentViewId(Class<?> cls) {
		// The search starts at the subclass, so an annotation there hides one higher up. A class
		// outside the own chain gives 0 at once.
		for (Class<?> c = cls; isOwn(c); c = c.getSuperclass()) {
			SetContentView a = c.getAnnotation(SetContentView.class);
			if (a != null)
				return a.value();
		}
		return 0;
	}

	/**
	 * Fills the annotated fields of target from root and its resources, then wires the @Click
	 * methods: each listed id's view, or root itself when no id is given, calls the method with
	 * the clicked view when it takes one.
	 */
	public static void bind(Object target, View root) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// Adding at index 0 puts superclasses first. For B extends A extends android.app.Activity,
		// classes becomes [A, B].
		for (Class<?> c = target.getClass(); isOwn(c); c = c.getSuperclass())
			classes.add(0, c);
		Resources res = root.getContext().getResources();
		try {
			for (Class<?> c : classes) {
				for (Field f : c.getDeclaredFields()) {
					Object value;
					// Only the first annotation that matches counts, checked in the order
					// FindViewById, GetDrawable, GetColorStateList.
					if (f.isAnnotationPresent(FindViewById.class))
						value = root.findViewById(f.getAnnotation(FindViewById.class).value());
					else if (f.isAnnotationPresent(GetDrawable.class))
						value = res.getDrawable(f.getAnnotation(GetDrawable.class).value());
					else if (f.isAnnotationPresent(GetColorStateList.class))
						value = res.getColorStateList(f.getAnnotation(GetColorStateList.class).value());
					else
						continue;
					// This lets private fields be set. The value is null when root has no view
					// with that id.
					f.setAccessible(true);
					f.set(target, value);
				}
			}
			// superclasses first, so an overriding subclass's wiring of the same id wins
			for (Class<?> c : classes) {
				for (Method m : c.getDeclaredMethods()) {
					Click click = m.getAnnotation(Click.class);
					if (click == null)
						continue;
					m.setAccessible(true);
					View.OnClickListener l = new ClickHandler(target, m);
					// With no ids, the handler is set on root itself. Listed ids that have no view
					// under root are skipped.
					if (click.value().length == 0) {
						root.setOnClickListener(l);
					} else {
						for (int id : click.value()) {
							View v = root.findViewById(id);
							if (v != null)
								v.setOnClickListener(l);
						}
					}
				}
			}
		} catch (IllegalAccessException e) {
			// Reflection access failures become unchecked, so callers of bind handle no checked
			// exception.
			throw new IllegalStateException(e);
		}
	}

	private static boolean isOwn(Class<?> c) {
		if (c == null)
			return false;
		String name = c.getName();
		return !name.startsWith("android.") && !name.startsWith("java.");
	}

	private static class ClickHandler implements View.OnClickListener {
		private final Object mTarget;
		private final Method mMethod;

		ClickHandler(Object target, Method method) {
			mTarget = target;
			mMethod = method;
		}

		@Override
		public void onClick(View v) {
			try {
				// Any declared parameter means the clicked view is passed as the only argument.
				if (mMethod.getParameterTypes().length == 0)
					mMethod.invoke(mTarget);
				else
					mMethod.invoke(mTarget, v);
			} catch (InvocationTargetException e) {
				// Unwraps the handler's own exception so it surfaces as if the method were called
				// directly. Checked causes are wrapped once in RuntimeException.
				Throwable t = e.getCause();
				if (t instanceof RuntimeException)
					throw (RuntimeException) t;
				if (t instanceof Error)
					throw (Error) t;
				throw new RuntimeException(t);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
