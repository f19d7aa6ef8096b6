/*
 * Contract for handing a background task's result back to its caller.
 */
package com.ralveno.commons.asynctask;

public interface AsyncTaskCompleteListener<T> {
	public void onTaskComplete(T result);
}
