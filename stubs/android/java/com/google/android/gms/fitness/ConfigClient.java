/*
 * Stand-in for Google Fit's com.google.android.gms.fitness.ConfigClient (play-services-fitness is
 * not served here): disableFit drops the app's Fit listeners on the FitnessService.
 */
package com.google.android.gms.fitness;

import com.google.android.gms.tasks.Task;

public final class ConfigClient {
    private final FitnessService service;

    ConfigClient(FitnessService service) {
        this.service = service;
    }

    /**
     * Only drops the listeners here, whereas the real call also revokes the app's granted Fit
     * access.
     */
    public Task<Void> disableFit() {
        return service.disable();
    }
}
