package ricoh.rxop.rxsp;

/**
 * The bytes of a service program value.
 */
public class ByteArray {
}
