/*
 * Root model object holding the race list. It extends EObjectImpl so it can sit in an EMF
 * resource, and getRaces returns the live list.
 */
package com.ixrorex.rw.model.regatta;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.impl.EObjectImpl;

public class Regatta extends EObjectImpl {
	private final List<Race> races = new ArrayList<>();

	public List<Race> getRaces() {
		return races;
	}
}
