/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.mivador.st;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.mivador.st.permission.C2D_MESSAGE";
  }
}
