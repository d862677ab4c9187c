/*
 * JUnit tests for LockedWorkerThread using a Worker that counts passes and stops and can throw a
 * preset exception; they check one onStop call per run, the kept failure, registry membership from
 * construction until stop, and pausing through the read lock.
 */
package com.belvinix.client;

import static org.junit.Assert.*;

import org.junit.Test;

public class LockedWorkerThreadTest
{

	static class Worker extends LockedWorkerThread
	{
		volatile int passes;
		int stops;
		Exception failure;

		@Override
		public void doWork(Object[] args) throws Exception
		{
			this.passes++;
			if(this.failure != null)
			{
				throw this.failure;
			}
		}

		@Override
		public void onStop(Object[] args)
		{
			this.stops++;
		}

		void awaitPassesOver(int count) throws Exception
		{
			// Polls up to 500 times at 10 ms, about five seconds, before asserting.
			for(int i = 0; i < 500 && this.passes <= count; i++)
			{
				Thread.sleep(10);
			}
			assertTrue(this.passes > count);
		}

		void end() throws Exception
		{
			this.interrupt();
			this.join(5000);
			assertFalse(this.isAlive());
		}
	}

	@Test
	public void runsUntilInterruptAndStopsOnce() throws Exception
	{
		Worker worker = new Worker();
		worker.start();
		worker.awaitPassesOver(3);
		worker.end();
		// A second interrupt after the thread has ended must not run onStop again.
		worker.interrupt();
		assertEquals(1, worker.stops);
	}

	@Test
	public void keepsTheExceptionThatEndedIt() throws Exception
	{
		Worker worker = new Worker();
		worker.failure = new Exception();
		worker.start();
		worker.join(5000);
		assertSame(worker.failure, worker.getFailure(new Object[0]));
	}

	@Test
	public void registryListsWorkerUntilStopped() throws Exception
	{
		var threads = ThreadRegistry.getInstance(new Object[0]).getThreads(new Object[0]);
		Worker worker = new Worker();
		// The worker is expected in the registry right after construction, before it is ever
		// started.
		assertTrue(threads.contains(worker));
		worker.end();
		assertFalse(threads.contains(worker));
	}

	@Test
	public void pausesResumesAndStopsWhilePaused() throws Exception
	{
		Worker worker = new Worker();
		worker.start();
		for(int i = 0; i < 20; i++)
		{
			worker.awaitPassesOver(worker.passes + 1);
			worker.acquireReadLock(new Object[0]);
			assertTrue(worker.isReadLocked(new Object[0]));
			int paused = worker.passes;
			Thread.sleep(20);
			// A pass already underway when the lock was taken may still finish, hence the plus
			// one.
			assertTrue(worker.passes <= paused + 1);
			worker.releaseReadLock(new Object[0]);
		}
		worker.acquireReadLock(new Object[0]);
		worker.end();
		// Ending while paused must still stop the thread and leave it unlocked.
		assertFalse(worker.isReadLocked(new Object[0]));
	}

}
