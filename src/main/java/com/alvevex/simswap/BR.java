package com.alvevex.simswap;

/**
 A data binding class containing any resources used in data binding layout files, but not present in the library dependencies.
 */
public class BR {

  /** The data value that indicates that any field could have changed. */
  public static final int _all = 0;

}
