/*
 * Cavity depth grades, stored by constant name in Cavity.
 */
package pl.edu.sybeto.jaws.services.model.jaw;

public enum CavityDepth {
	D1, D2, D3, E1, E2;
}
