package com.gartaro.langutil.collections;

import java.util.Set;

/**
 * Determines which operations can be performed by a Map. To be applied through
 * an instance of {@link MapModificationControl}, which wraps over a Map.
 * The predefined constant IMMUTABLE allows no modifications.
 */
public interface MapModificationPolicy
{
  public boolean canRemoveKey(Object obj);

  public boolean canPut(Object obj);

  /**
   * Receives the whole key set, so a policy can decide on the batch at once.
   */
  public boolean canPutAll(Set keys);

  public boolean canClear();

  /**
   * Answers false to every check, refusing all modifications.
   */
  public MapModificationPolicy IMMUTABLE = new MapModificationPolicy()
  {
    public boolean canRemoveKey(Object obj)
    {
      return false;
    }

    public boolean canPut(Object obj)
    {
      return false;
    }

    public boolean canPutAll(Set keys)
    {
      return false;
    }

    public boolean canClear()
    {
      return false;
    }
  };

}
