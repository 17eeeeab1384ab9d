package ricoh.rxop.rxconf;

import java.lang.reflect.Field;

import com.google.gson.FieldNamingStrategy;

/**
 * Names the JSON fields of the home screen icon settings.
 */
class AccessMarker implements FieldNamingStrategy {

	final Configurator configurator;

	AccessMarker(Configurator configurator) {
		this.configurator = configurator;
	}

	@Override
	public String translateName(Field field) {
		throw new UnsupportedOperationException("AccessMarker");
	}
}
