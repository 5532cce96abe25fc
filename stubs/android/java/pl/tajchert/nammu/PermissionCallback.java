/*
 * Stand-in for Nammu's PermissionCallback (pl.tajchert:nammu is not served here): the answer to one
 * runtime-permission request.
 */
package pl.tajchert.nammu;

public interface PermissionCallback {
    void permissionGranted();

    void permissionRefused();
}
