package app.cache;

import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaCodec;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import b1.DecodeOptions;

import e1.ResourceRef;

import h6.ImageCallback;

import i0.FrameAnimation;

import ir.tallarel.network.R;
import ir.tallarel.network.cache.TallarelDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import o1.Transcoder;

/**
 * Multi-purpose holder; the meaning of the three slots depends on {@code kind}.
 */
@SuppressWarnings("unchecked")
public class CacheHolder implements Transcoder, ImageCallback {
  public Object first;

  public Object second;

  public Object third;

  public int kind;

  /**
   * Kind 0 is the DAO form: first is the database, second the feed insert adapter, third the feed
   * delete statement.
   */
  public CacheHolder(TallarelDatabase owner) {
    this.kind = 0;
    this.first = owner;
    this.second = new CacheInsertAdapter(this, owner, 1);
    this.third = new CacheDeleteStatement(this, owner, 1);
  }

  /**
   * Returns null both when no row matches and when the stored payload is null.
   */
  public String loadFeedPayload(String key) {
    final String _sql = "SELECT jsonPayload FROM cached_feed WHERE cacheKey = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    ((RoomDatabase) this.first).assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(((RoomDatabase) this.first), _statement, false, null);
    // The cursor and the pooled statement are released in finally, even when reading throws.
    try {
      if (_cursor.moveToFirst()) {
        final String _result;
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
        return _result;
      } else {
        return null;
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public void insertEntry(CacheEntry entry) {
    ((RoomDatabase) this.first).assertNotSuspendingTransaction();
    ((RoomDatabase) this.first).beginTransaction();
    // Without setTransactionSuccessful, endTransaction rolls the insert back, so a throwing insert
    // leaves no row.
    try {
      ((EntityInsertionAdapter) this.second).insert(entry);
      ((RoomDatabase) this.first).setTransactionSuccessful();
    } finally {
      ((RoomDatabase) this.first).endTransaction();
    }
  }

  public CacheHolder() {
    this(4);
  }

  public CacheHolder(int kind) {
    this.kind = kind;
  }

  /**
   * Kind 1 keeps the source list in third; first and second hold, index for index, a
   * FrameAnimation of each item's frames and each item's created value.
   */
  public CacheHolder(List userPoseDataListAutoValue) {
    this.kind = 1;
    this.third = userPoseDataListAutoValue;
    this.first = new ArrayList<>(userPoseDataListAutoValue.size());
    this.second = new ArrayList<>(userPoseDataListAutoValue.size());
    for (int i = 0; i < userPoseDataListAutoValue.size(); i++) {
      ((List) this.first).add(new FrameAnimation(
          (List) ((n0.ShapeItem) userPoseDataListAutoValue.get(i)).geometry.frames));
      ((List) this.second).add(((n0.ShapeItem) userPoseDataListAutoValue.get(i)).value.create());
    }
  }

  /**
   * All three slots must be set; otherwise every missing name is listed, so a missing first and
   * third gives "Missing required properties: delta flags".
   */
  public g2.DelayConfig build() {
    String missing = "";
    if (this.first == null) {
      missing += " delta";
    }
    if (this.second == null) {
      missing += " maxAllowedDelay";
    }
    if (this.third == null) {
      missing = androidx.compose.material.b_2.m(missing, " flags");
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:" + missing);
    }
    return new g2.DelayConfig(
        (Long) this.first,
        (Long) this.second,
        (Set) this.third);
  }

  public CacheHolder(Object deltaAutoValue, Object maxAllowedDelayAutoValue,
      Object flagsAutoValue, int kind2) {
    this.kind = kind2;
    this.first = deltaAutoValue;
    this.second = maxAllowedDelayAutoValue;
    this.third = flagsAutoValue;
  }

  /**
   * Kind 5 holds only the codec; the other slots stay null.
   */
  public CacheHolder(MediaCodec mediaCodec) {
    this.kind = 5;
    this.first = mediaCodec;
    this.third = null;
    this.second = null;
  }

  /**
   * Image callback form: first is the progress bar, second the image view, third the adapter; kind
   * chooses the placeholder.
   */
  public CacheHolder(RecyclerView.Adapter adapter,
      ProgressBar progressBarFirst,
      ImageView placeholderFirst,
      int type) {
    this.kind = type;
    this.third = adapter;
    this.first = progressBarFirst;
    this.second = placeholderFirst;
  }

  @Override
  public void showImage() {
    switch(this.kind) {
      case 6: {
        ((ProgressBar) this.first).setVisibility(View.GONE);
    ((ImageView) this.second).setVisibility(View.VISIBLE);
        break;
      }
      case 7: {
        ((ProgressBar) this.first).setVisibility(View.GONE);
    ((ImageView) this.second).setVisibility(View.VISIBLE);
        break;
      }
      default: {
        ((ProgressBar) this.first).setVisibility(View.GONE);
    ((ImageView) this.second).setVisibility(View.VISIBLE);
        break;
      }
    }
  }

  @Override
  public void showPlaceholder() {
    switch(this.kind) {
      case 6: {
        ((ProgressBar) this.first).setVisibility(View.GONE);
    ((ImageView) this.second).setVisibility(View.VISIBLE);
    ((ImageView) this.second).setImageResource(R.drawable.mood);
        break;
      }
      case 7: {
        ((ProgressBar) this.first).setVisibility(View.GONE);
    ((ImageView) this.second).setVisibility(View.VISIBLE);
    ((ImageView) this.second).setImageResource(R.drawable.profile_default_photo);
        break;
      }
      default: {
        ((ProgressBar) this.first).setVisibility(View.GONE);
    ((ImageView) this.second).setVisibility(View.VISIBLE);
    ((ImageView) this.second).setImageResource(R.drawable.sticker_default);
        break;
      }
    }
  }

  /**
   * Bitmaps are wrapped with the cache in first and passed to second; animated drawables go to
   * third unchanged; any other drawable yields null.
   */
  @Override
  public ResourceRef transform(ResourceRef resource,
      DecodeOptions options) {
    Drawable drawable = (Drawable) resource.get();
    if (drawable instanceof BitmapDrawable) {
      return ((Transcoder) this.second).transform(decoding.BitmapRef.wrap(
        ((BitmapDrawable)drawable).getBitmap(), (f1.BitmapCache) this.first), options);
    } else if (drawable instanceof n1.AnimatedDrawable) {
      return ((Transcoder) this.third).transform(resource, options);
    }
    return null;
  }
}
