package com.belvinix.client;

import java.util.concurrent.locks.StampedLock;

public abstract class LockedWorkerThread extends Thread
{

	private final StampedLock lock = new StampedLock();

	private volatile boolean stopped = false;
	private volatile Exception failure;

	public LockedWorkerThread()
	{
		this.failure = null;
		this.setDaemon(true);
		ThreadRegistry.getInstance(new Object[0]).getThreads(new Object[0]).add(this);
	}

	/**
	 * Do not override this method.
	 * Use the {@link #doWork(Object[])} method to add the work done on each pass.
	 */
	@Override
	public void run()
	{
		try
		{
			while(!this.stopped)
			{
				// A held read lock pauses the loop here before each pass, so doWork runs only
				// while no reader holds it.
				this.awaitWriteLock(new Object[0]);

				this.doWork(new Object[0]);
			}
		}

		catch(Exception e)
		{
			// An interrupt during the wait lands here, so stopping can leave failure set.
			this.failure = e;
		}
	}

	// Blocks while a read lock is held, then releases the write lock at once.
	private void awaitWriteLock(Object[] args) throws InterruptedException
	{
		try
		{
			this.lock.writeLockInterruptibly();
		}

		finally
		{
			this.lock.tryUnlockWrite();
		}
	}

	public boolean isReadLocked(Object[] args)
	{
		return this.lock.isReadLocked();
	}

	public void acquireReadLock(Object[] args)
	{
		this.lock.readLock();
	}

	public void releaseReadLock(Object[] args)
	{
		this.lock.tryUnlockRead();
	}


	@Override
	public final void interrupt()
	{
		// Later calls return early, skipping onStop.
		if(this.stopped)
		{
			return;
		}

		this.stopped = true;

		ThreadRegistry.getInstance(new Object[0]).getThreads(new Object[0]).remove(this);

		// Releasing the read lock lets a worker waiting at the gate continue; super.interrupt()
		// also wakes that interruptible wait.
		if(this.isReadLocked(new Object[0]))
		{
			this.releaseReadLock(new Object[0]);
		}

		this.onStop(new Object[0]);

		super.interrupt();
	}

	public Exception getFailure(Object[] args)
	{
		return this.failure;
	}

	/**
	 * Do work here.
	 */
	public abstract void doWork(Object[] args) throws Exception;

	public abstract void onStop(Object[] args);


}
