/*
 * Base class that ties a helper to the object it helps. Copies bind to the new owner and take no
 * state from the source, and free() clears the link.
 */
package com.torvevia.wp.cpi;

public abstract class CPIClassHelper
{
  private CPIHelpedClass _helpedClass;

  protected CPIClassHelper(CPIHelpedClass helpedClass)
  {
    _helpedClass = helpedClass;
  }

  protected CPIClassHelper(CPIClassHelper other, CPIHelpedClass helpedClass)
  {
    _helpedClass = helpedClass;
  }

  public abstract CPIClassHelper doCopy(CPIHelpedClass helpedClass);

  public CPIHelpedClass getHelpedClass()
  {
    return _helpedClass;
  }

  public void free()
  {
    _helpedClass = null;
  }
}
