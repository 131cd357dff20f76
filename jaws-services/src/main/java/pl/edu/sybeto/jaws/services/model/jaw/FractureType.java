package pl.edu.sybeto.jaws.services.model.jaw;

/**
 * Fracture stores these by name; getName() is what FractureBridge indexes.
 */
public enum FractureType {
	E2, OTHER;

	public String getName() {
		return name();
	}
}
