/*
 * Process-wide singleton holding a concurrent set of threads; getThreads returns that live set
 * itself, so callers see later additions and removals.
 */
package com.belvinix.client;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ThreadRegistry
{

	private static final ThreadRegistry INSTANCE = new ThreadRegistry();

	private final Set<Thread> threads = ConcurrentHashMap.newKeySet();

	public static ThreadRegistry getInstance(Object[] args)
	{
		return INSTANCE;
	}

	public Set<Thread> getThreads(Object[] args)
	{
		return this.threads;
	}

}
