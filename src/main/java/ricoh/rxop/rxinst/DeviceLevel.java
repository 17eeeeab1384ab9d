package ricoh.rxop.rxinst;

/**
 * What a DeviceTask loads from a device: its profile, its memory settings, or its applications.
 */
enum DeviceLevel {
	PROFILE,
	MEMORY,
	APPS;
}
