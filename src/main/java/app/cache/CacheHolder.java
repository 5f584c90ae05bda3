/*
 * Serves several unrelated roles from three untyped slots, and the constructor picks the role and
 * sets kind. Built from the database, it reads and writes cached_feed through Room. Built from a
 * Mask list, it holds one keyframe animation and one opacity animation per mask. With delta, delay
 * and flags it builds a scheduler ConfigValue, and with a progress bar and image view it answers
 * Picasso load results. Each method casts the slots to the types of its own role, so it must only
 * be called on a holder built for that role.
 */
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

import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;
import com.airbnb.lottie.model.content.Mask;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.squareup.picasso.Callback;

import ir.tallarel.network.R;
import ir.tallarel.network.cache.TallarelDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Multi-purpose holder; the meaning of the three slots depends on {@code kind}.
 */
@SuppressWarnings("unchecked")
public class CacheHolder implements ResourceTranscoder, Callback {
  public Object first;

  public Object second;

  public Object third;

  /**
   * Set to 0 for database access, 1 for masks, 4 by the no-argument constructor and 5 for a
   * MediaCodec; other constructors take it from the caller, and onError chooses its fallback image
   * by 6, 7 or anything else.
   */
  public int kind;

  public CacheHolder(TallarelDatabase owner) {
    this.kind = 0;
    this.first = owner;
    // Both are built with type 1, so inserts and deletes target cached_feed keyed by cacheKey, not
    // cached_dialogs.
    this.second = new CacheInsertAdapter(this, owner, 1);
    this.third = new CacheDeleteStatement(this, owner, 1);
  }

  public String loadFeedPayload(String key) {
    final String _sql = "SELECT jsonPayload FROM cached_feed WHERE cacheKey = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null key binds SQL NULL, and `cacheKey = NULL` matches no row, so the method then returns
    // null.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    ((RoomDatabase) this.first).assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(((RoomDatabase) this.first), _statement, false, null);
    try {
      // Only the first row is read; a missing row and a NULL jsonPayload both yield null, so
      // callers cannot tell them apart.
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

  /**
   * setTransactionSuccessful is reached only if insert returns normally, so endTransaction commits
   * in that case and rolls back when insert throws, and the exception still reaches the caller.
   * The adapter's INSERT OR REPLACE makes an entry with an existing key replace that row.
   */
  public void insertEntry(CacheEntry entry) {
    ((RoomDatabase) this.first).assertNotSuspendingTransaction();
    ((RoomDatabase) this.first).beginTransaction();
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
   * Kind 1 keeps the source list of masks in third; first and second hold, index for index, a
   * ShapeKeyframeAnimation of each mask path's keyframes and each item's created value.
   */
  public CacheHolder(List userPoseDataListAutoValue) {
    this.kind = 1;
    this.third = userPoseDataListAutoValue;
    this.first = new ArrayList<>(userPoseDataListAutoValue.size());
    this.second = new ArrayList<>(userPoseDataListAutoValue.size());
    for (int i = 0; i < userPoseDataListAutoValue.size(); i++) {
      ((List) this.first).add(new ShapeKeyframeAnimation(
          (List) ((Mask) userPoseDataListAutoValue.get(i)).getMaskPath().getKeyframes()));
      ((List) this.second).add(((Mask) userPoseDataListAutoValue.get(i)).getOpacity().createAnimation());
    }
  }

  /**
   * Collects every missing slot before throwing. With first and third null, missing becomes "
   * delta flags" and the message reads "Missing required properties: delta flags". The slots must
   * hold Long, Long and Set, or the casts fail.
   */
  public SchedulerConfig.ConfigValue build() {
    String missing = "";
    if (this.first == null) {
      missing += " delta";
    }
    if (this.second == null) {
      missing += " maxAllowedDelay";
    }
    if (this.third == null) {
      missing += " flags";
    }
    if (!missing.isEmpty()) {
      throw new IllegalStateException("Missing required properties:" + missing);
    }
    return SchedulerConfig.ConfigValue.builder()
        .setDelta((Long) this.first)
        .setMaxAllowedDelay((Long) this.second)
        .setFlags((Set) this.third)
        .build();
  }

  public CacheHolder(Object deltaAutoValue, Object maxAllowedDelayAutoValue,
      Object flagsAutoValue, int kind2) {
    this.kind = kind2;
    this.first = deltaAutoValue;
    this.second = maxAllowedDelayAutoValue;
    this.third = flagsAutoValue;
  }

  public CacheHolder(MediaCodec mediaCodec) {
    this.kind = 5;
    this.first = mediaCodec;
    this.third = null;
    this.second = null;
  }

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
  public void onSuccess() {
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

  /**
   * The spinner is hidden and the view shown as on success, but with a fallback image chosen by
   * kind: 6 mood, 7 profile_default_photo, any other sticker_default.
   */
  @Override
  public void onError() {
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
   * The drawable type picks the path. A BitmapDrawable's bitmap is rewrapped as a BitmapResource
   * from the pool in first and passed to the transcoder in second. A GifDrawable resource goes
   * unchanged to the transcoder in third. Any other drawable yields null.
   */
  @Override
  public Resource transcode(Resource resource,
      Options options) {
    Drawable drawable = (Drawable) resource.get();
    if (drawable instanceof BitmapDrawable) {
      return ((ResourceTranscoder) this.second).transcode(BitmapResource.obtain(
        ((BitmapDrawable)drawable).getBitmap(), (BitmapPool) this.first), options);
    } else if (drawable instanceof GifDrawable) {
      return ((ResourceTranscoder) this.third).transcode(resource, options);
    }
    return null;
  }
}
