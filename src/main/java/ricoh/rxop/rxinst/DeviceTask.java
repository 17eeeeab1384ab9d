/*
 * Runs one device operation, typically on another thread. run calls operation with the stored
 * level on the device, and any Throwable it throws is saved in op.error under op's lock instead of
 * propagating, so whoever holds op can check it once the task has ended.
 */
package ricoh.rxop.rxinst;

class DeviceTask implements Runnable
{
    final DeviceLevel       level;
    final RicohJavaDevice   device;
    final rxOperation       op;

    final RicohJavaDevice outer;

    DeviceTask(         RicohJavaDevice             outer,
                        RicohJavaDevice             device,
                        DeviceLevel                 level,
                        rxOperation                 op)
    {
        this.outer      = outer;
        this.device     = device;
        this.level      = level;
        this.op         = op;
    }

    @Override
    public void run()
    {
        // Catching Throwable rather than Exception means errors such as OutOfMemoryError also end
        // up in op.error instead of reaching the thread's uncaught-exception handler.
        try
        {
            device.operation(level);
        }
        catch(Throwable t)
        {
            // keep the failure on the operation for the caller
            synchronized(op) {
                op.error = t;
            }
        }
    }

}
