package ricoh.rxop.rxinst;

/**
 * The operation that a DeviceTask runs on a device.
 */
enum DeviceLevel {
	PROFILE;
}
