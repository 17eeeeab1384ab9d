package ricoh.rxop.rxinst;

/**
 * A device response that writes itself to a debug log.
 */
interface DeviceResponse extends DebugLoggable {
}
