/*
 * Works on a shared CacheStore.CacheStatsInfo, filling its usage map entry by entry and publishing
 * the size and count totals only after the whole listing has been walked.
 */
package com.zalteto.utils;

import java.io.File;

// Scans the cache directory to restore total size, file count and last-modified times
class CacheScanTask implements Runnable {
   final CacheStore.CacheStatsInfo stats;

   CacheScanTask(CacheStore.CacheStatsInfo stats) {
      this.stats = stats;
   }

   @Override
   public void run() {
      File[] files = this.stats.cacheDir.listFiles();
      // listFiles returns null when the directory is missing or unreadable, and then all stats
      // stay untouched.
      if (files != null) {
         int size = 0;
         int count = 0;

         for(File file : files) {
            // Sizes add up across top-level entries, e.g. entries of 100 and 250 give size 350 and
            // count 2.
            size = (int)(size + this.stats.calculateSize(file));
            ++count;
            this.stats.lastUsageDates.put(file, file.lastModified());
         }

         this.stats.cacheSize.set(size);
         this.stats.cacheCount.set(count);
      }
   }
}
