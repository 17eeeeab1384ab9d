package ricoh.rxop.rxconf;

import java.lang.reflect.Field;

import com.google.gson.FieldNamingStrategy;

/**
 * Names the JSON fields of the home screen icon settings as the device writes them: the Java
 * field name in lower case, its words joined by underscores (packageName: package_name).
 */
class AccessMarker implements FieldNamingStrategy {

	final Configurator configurator;

	AccessMarker(Configurator configurator) {
		this.configurator = configurator;
	}

	@Override
	public String translateName(Field field) {
		String name = field.getName().replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
		configurator.logger.debug("JSON field " + field.getName() + ": " + name);
		return name;
	}
}
