package ricoh.rxop.rxconf;

/**
 * The home screen icon of an application.
 */
public class HomeScreenIconSetting {
}
