/*
 * Holds one shared Regatta for the whole process, created eagerly with the class. The constructor
 * puts the regatta into a resource and registers that resource in a new editing domain's resource
 * set. This lets AdapterFactoryEditingDomain.getEditingDomainFor(regatta) find the domain and its
 * command stack, as the test relies on.
 */
package com.ixrorex.rw.model.manager;

import com.ixrorex.rw.model.regatta.Regatta;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;

public class RegattaModelManager {
	private static final RegattaModelManager INSTANCE = new RegattaModelManager();
	private final Regatta regatta = new Regatta();

	private RegattaModelManager() {
		Resource resource = new ResourceImpl();
		resource.getContents().add(regatta);
		// The domain is not stored in a field; it is reached only through the regatta's resource.
		new AdapterFactoryEditingDomain(new ComposedAdapterFactory(), new BasicCommandStack()).getResourceSet()
				.getResources().add(resource);
	}

	public static RegattaModelManager getEDocumentManager() {
		return INSTANCE;
	}

	public Regatta getRegatta() {
		return regatta;
	}
}
