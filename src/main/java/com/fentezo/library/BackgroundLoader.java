/*
 * Funnels Actions into BackgroundLoaderTask runs through one lazily created instance. Until
 * setInitialized is called, every action is queued. After that, an action starts at once if it
 * bypasses the queue or the queue is empty; otherwise it waits. Each finished task polls the next
 * queued action, and setInitialized starts only the head, so queued actions run one after another.
 */
package com.fentezo.library;

import com.fentezo.library.actions.base.Action;
import com.fentezo.library.actions.base.SimpleAction;

import java.util.LinkedList;

public class BackgroundLoader implements BackgroundLoaderTask.LoaderListener  {
	private static BackgroundLoader singletone;
	private LinkedList<Action> queue = new LinkedList<Action>();
	protected static volatile boolean initialized = false;
	
	public static void doLoad(Action action)
	{
		if (singletone == null)
			singletone = new BackgroundLoader();
		if (action != null) {
			if (!initialized || (!action.isWithoutQueue() && singletone.queue.size() > 0))
				singletone.queue.add(action);
			else doLoadSimple(action);
		}
	}
	
	public static void doSimpleAction(String url)
	{
		if (url != null && url.length() > 0) {
			doLoad(new SimpleAction(url));
		}
	}
	
	private static void doLoadSimple(Action action)
	{
		if (singletone != null && action != null)
		new BackgroundLoaderTask(singletone).execute(action);
	}
	@Override
	public void onLoaderPostExecute(Action action) {
		// poll returns null on an empty queue, which doLoadSimple ignores.
		doLoadSimple(queue.poll());
	}
	protected static synchronized void setInitialized() {
		initialized = true;
		if (singletone != null && !singletone.queue.isEmpty())
			doLoadSimple(singletone.queue.poll());
	}

}
