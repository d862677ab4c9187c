/*
 * Demo that runs a counting worker, pauses it by taking its read lock, resumes it, then interrupts
 * it, printing the shared thread registry before and after the stop.
 */
import com.belvinix.client.LockedWorkerThread;
import com.belvinix.client.ThreadRegistry;

public class CountingWorker extends LockedWorkerThread
{

	private int passes = 0;

	@Override
	public void doWork(Object[] args) throws Exception
	{
		System.out.println("pass " + ++this.passes);
		Thread.sleep(100);
	}

	@Override
	public void onStop(Object[] args)
	{
		System.out.println("stopped");
	}

	public static void main(String[] args) throws Exception
	{
		var registry = ThreadRegistry.getInstance(new Object[0]).getThreads(new Object[0]);
		var worker = new CountingWorker();
		worker.start();
		Thread.sleep(350);
		// The demo expects no new passes between "paused" and "resumed" while this read lock is
		// held.
		worker.acquireReadLock(new Object[0]);
		System.out.println("paused");
		Thread.sleep(300);
		System.out.println("resumed");
		worker.releaseReadLock(new Object[0]);
		Thread.sleep(250);
		System.out.println("registry: " + registry);
		worker.interrupt();
		worker.join();
		System.out.println("registry: " + registry);
	}

}
