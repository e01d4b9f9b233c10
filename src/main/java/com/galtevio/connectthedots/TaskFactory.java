/*
 * Builds a new list of three tasks on each call. Each task pairs a picture drawable, a background
 * name, a sound clip and its outline dots in order.
 */
package com.galtevio.connectthedots;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks in play order. Dots are {x, y} in the 1250x750 layout and trace the picture's outline.
 */
public class TaskFactory 
{
	public TaskFactory(Context context)
	{
	}

	public List<Task> createTasks()
	{
		List<Task> tasks = new ArrayList<Task>();
		// The star's ten dots alternate outer tips and inner corners, mirrored about x = 625; for
		// example, 701 and 549 are both 76 from the axis.
		tasks.add(new Task(R.drawable.star, "sky", R.raw.star, new int[][] {
				{625, 55}, {701, 270}, {929, 276}, {749, 415}, {813, 634},
				{625, 505}, {437, 634}, {501, 415}, {321, 276}, {549, 270}}));
		tasks.add(new Task(R.drawable.house, "meadow", R.raw.house, new int[][] {
				{425, 650}, {425, 350}, {625, 170}, {720, 255}, {720, 180},
				{780, 180}, {780, 310}, {825, 350}, {825, 650}}));
		tasks.add(new Task(R.drawable.fish, "sea", R.raw.fish, new int[][] {
				{300, 375}, {420, 260}, {580, 230}, {760, 300}, {950, 200},
				{900, 375}, {950, 550}, {760, 450}, {580, 520}, {420, 490}}));
		return tasks;
	}
}
