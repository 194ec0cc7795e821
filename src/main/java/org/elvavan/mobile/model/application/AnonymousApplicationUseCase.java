/*
 * Application use case whose repository can be swapped after construction; swapping reloads the
 * rating and the two flags that the base class caches from its repository.
 */
package org.elvavan.mobile.model.application;

import android.support.annotation.NonNull;

import com.selrorex.model.application.ApplicationUseCase;
import com.selrorex.model.application.IApplicationRepository;

public final class AnonymousApplicationUseCase extends ApplicationUseCase {

    public AnonymousApplicationUseCase(@NonNull IApplicationRepository repository) {
        super(repository);
    }

    public void setRepository(@NonNull IApplicationRepository repository) {
        this.repository = repository;
        // These cached fields must be reread, otherwise they would still hold the values read from
        // the previous repository.
        rate = this.repository.getRate();
        addMoreLocations = this.repository.isAddMoreLocations();
        ipsecNotInitialized = this.repository.isIPsecNotInitialized();
    }
}
