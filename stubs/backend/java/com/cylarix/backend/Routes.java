package com.cylarix.backend;

/** A group of endpoints of the backend stand-in; each area has one, listed in BackendServer.ROUTES. */
public interface Routes {
    void register(Router router);
}
