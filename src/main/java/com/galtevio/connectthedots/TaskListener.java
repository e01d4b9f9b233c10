package com.galtevio.connectthedots;

/**
 * What DrawView reports about the task it shows.
 */
public interface TaskListener
{
	void onTaskStarted();
	void onTaskCompleted();
	void onNewTask();
}
