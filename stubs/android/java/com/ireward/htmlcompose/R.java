// Stand-in for the R class of com.ireward.htmlcompose (compose-html, not served by Maven Central).
// The app reaches Material Components' ids and styles through it (R.id.snackbar_text,
// R.style.Theme_MaterialComponents_Dialog); like the R classes the build makes for library
// packages, its inner classes extend the app's R classes, which hold every library's resources.
package com.ireward.htmlcompose;

public final class R {
  private R() {}
  public static final class id extends com.ixreria.cylarix.R.id {}
  public static final class style extends com.ixreria.cylarix.R.style {}
}
