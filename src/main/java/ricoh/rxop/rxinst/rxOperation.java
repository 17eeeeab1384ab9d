package ricoh.rxop.rxinst;

/**
 * The outcome of an operation run by a DeviceTask.
 */
final class rxOperation {

	Throwable error = null;
}
