/*
 * Contract for any source that can hand back its data as a String.
 */
package com.obsarex.uikit.util;

public interface IContext {
	public String getData();
}
