package ricoh.rxop.rxinst;

/**
 * A file of a CVM pack unpacked for a device.
 */
final class DeviceData {
}
