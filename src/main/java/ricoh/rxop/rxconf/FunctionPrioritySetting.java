package ricoh.rxop.rxconf;

/**
 * The function priority of an application.
 */
public class FunctionPrioritySetting {
}
