/*
 * Process-wide id source: acquire returns the oldest released id if there is one, else the next
 * counter value starting at Integer.MIN_VALUE, while release queues an id only once, ignoring
 * duplicates; both lock the shared list.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out integer ids, reusing released ones before creating new ones.
 */
public final class IdPool {
  private static final List<Integer> recycledIds = Collections.synchronizedList(new ArrayList<Integer>());
  private static AtomicInteger idCounter = new AtomicInteger(Integer.MIN_VALUE);

  public static int acquire() {
    synchronized (recycledIds) {
      if (!recycledIds.isEmpty()) {
        return recycledIds.remove(0);
      }

      return idCounter.getAndIncrement();
    }
  }

  public static void release(int id) {
    synchronized (recycledIds) {
      if (!recycledIds.contains(id)) {
        recycledIds.add(id);
      }
    }
  }
}
