package app.cache;

import ir.tallarel.network.cache.TallarelDatabase;

/**
 * Room DAO of cached_dialogs, in the form of CacheHolder's kind 0: first is the database, second
 * the cached_dialogs insert adapter, third the statement that clears cached_dialogs.
 */
public class CameraHolder {
  public Object first;

  public Object second;

  public Object third;

  public CameraHolder(TallarelDatabase owner) {
    this.first = owner;
    this.second = new CacheInsertAdapter(this, owner, 0);
    this.third = new CacheDeleteStatement(this, owner, 0);
  }
}
