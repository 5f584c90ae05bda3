/*
 * Holds one static Compose snapshot map from Long keys to Vote values, created once at class load.
 */
package ui.components;

import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;

public abstract class SharedStateStore {
   public static final SnapshotStateMap<Long, Vote> sharedStateMap;

   static {
      sharedStateMap = SnapshotStateKt.mutableStateMapOf();
   }
}
