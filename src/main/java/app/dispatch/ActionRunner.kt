package app.dispatch

import android.database.sqlite.SQLiteException
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import androidx.room.InvalidationTracker
import androidx.room.q_2

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputLayout

import actionbar.ToolbarMenuBar
import autoscroll.ListAutoScroller
import drag.DragHelper
import drawables.AnimatedContainerDrawable
import framework.FrameworkOpenHelper
import menus.PanelMenu
import sheet.SettleTracker
import sqlite.SqlQuery
import widget.HoverListView

import kotlin.concurrent.withLock

/** Runs one of several deferred UI and database tasks, chosen by [kind]. */
class ActionRunner(val kind: Int, val target: Any) : Runnable {
  /**
   * Each kind casts target to its own type, so a kind paired with the wrong target throws
   * ClassCastException. Kind 8 has no branch and falls into else, which casts to TextInputLayout.
   */
  override fun run() {
    when (kind) {
      0 -> {
        try {
          HostActivity.superOnBackPressed(target as HostActivity)
        } catch (e: IllegalStateException) {
          // A back press that arrives after the state was saved is dropped.
          if (!TextUtils.equals(e.message, "Can not perform this action after onSaveInstanceState")) {
            throw e
          }
        } catch (e: NullPointerException) {
          if (!TextUtils.equals(e.message,
              "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
            throw e
          }
        }
      }
      1 -> {
        val callback = target as ToolbarMenuBar
        val window = callback.windowCallback

        val menu = callback.obtainMenu()
        val panelMenu = if (menu is PanelMenu) menu else null
        // Updates stay suspended while the menu is rebuilt, and finally resumes them even if a
        // callback throws.
        panelMenu?.suspendItemUpdates()
        try {
          menu.clear()
          // If either callback returns false, the menu is left empty rather than partly filled.
          if (!window.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu) || !window.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) {
            menu.clear()
          }
        } finally {
          panelMenu?.resumeItemUpdates()
        }
      }
      2 -> {
        val drawable = target as AnimatedContainerDrawable
        drawable.animate(true)
        drawable.invalidateSelf()
      }
      3 -> {
        val listView = target as HoverListView
        listView.hoverResolver = null
        listView.drawableStateChanged()
      }
      4 -> (target as Toolbar).y()
      5 -> {
        val scrollHelper = target as ListAutoScroller
        if (scrollHelper.animating) {
          if (scrollHelper.needsReset) {
            scrollHelper.needsReset = false
            val scroller = scrollHelper.scroller
            val now = AnimationUtils.currentAnimationTimeMillis()
            scroller.startTime = now
            scroller.stopTime = -1L
            scroller.deltaTime = now
            scroller.stopValue = 0.5f
          }

          val scroller = scrollHelper.scroller
          val stopTime = scroller.stopTime
          // A stopTime of -1 means no stop was requested. Otherwise animation ends once
          // rampDownDuration has passed after stopTime.
          if ((stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > stopTime + scroller.rampDownDuration) ||
              !scrollHelper.shouldAnimate()) {
            scrollHelper.animating = false
            return
          }

          // Sends one ACTION_CANCEL so the target view drops its in-progress touch before the list
          // scrolls.
          if (scrollHelper.needsCancel) {
            scrollHelper.needsCancel = false
            val now = SystemClock.uptimeMillis()
            val me = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
            scrollHelper.targetView.onTouchEvent(me)
            me.recycle()
          }

          val time = scroller.deltaTime
          // A deltaTime of 0 means the scroller was never started, so the scroll delta cannot be
          // computed.
          if (time != 0L) {
            val currentTime = AnimationUtils.currentAnimationTimeMillis()
            val value = scroller.valueAt(currentTime)
            // Eases the ramp value as 4v - 4v^2.
            val scale = value * 4.0f + -4.0f * value * value

            val timePassed = currentTime - scroller.deltaTime
            // Advanced before scrolling, so the next frame measures only its own elapsed time.
            scroller.deltaTime = currentTime
            // Elapsed ms times scale times targetVelocity, truncated. At 16 ms, value 0.5 (scale
            // 1) and velocity 0.5, this gives 8 px.
            val distance = (timePassed * scale * scroller.targetVelocity).toInt()
            scrollHelper.listView.scrollListBy(distance)

            // Keep scrolling on the next animation frame.
            scrollHelper.targetView.postOnAnimation(this)
          } else {
            throw RuntimeException("Cannot compute scroll delta before calling start()")
          }
        }
      }
      6 -> (target as DragHelper).setDragState(0)
      7 -> {
        val liveData = target as LiveData<Any?>
        var newValue: Any? = null
        // The pending value is taken and reset to LiveData.k under the lock. g then runs outside
        // the lock.
        synchronized(liveData.a) {
          newValue = liveData.f
          liveData.f = LiveData.k
        }
        liveData.g(newValue)
      }
      9 -> {
        val invalidationTracker = target as InvalidationTracker
        val closeLock = invalidationTracker.a.closeLock
        val tableIds: Set<Int> = closeLock.withLock {
          try {
            // compareAndSet clears f, so each time f is set only one run gets past this check.
            // Nothing is read while a transaction is open.
            if (!invalidationTracker.c() || !invalidationTracker.f.compareAndSet(true, false) || invalidationTracker.a.inTransaction()) {
              return@withLock emptySet()
            }
            val db = (invalidationTracker.a.openHelper as FrameworkOpenHelper).openWritable()
            // The id read and the follow-up update commit together. Without
            // setTransactionSuccessful, endTransaction rolls both back.
            db.beginTransaction()
            try {
              val ids = readInvalidatedIds()
              db.setTransactionSuccessful()
              ids
            } finally {
              db.endTransaction()
            }
          } catch (e: SQLiteException) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
            emptySet()
          } catch (e: IllegalStateException) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e)
            emptySet()
          }
        }
        // Observers are called outside closeLock, and only when something changed. They are called
        // while holding k's monitor.
        if (tableIds.isNotEmpty()) {
          synchronized(invalidationTracker.k) {
            for (entry in invalidationTracker.k) {
              ((entry as Map.Entry<*, *>).value as q_2).a(tableIds)
            }
          }
        }
      }
      10 -> {
        val tracker = target as SettleTracker
        // Cleared before any work so the tracker can be posted again.
        tracker.settlingPosted = false
        val layout = tracker.behavior as BottomSheetBehavior<View>
        val helper = layout.M
        if (helper != null && helper.continueSettling()) {
          tracker.continueSettlingToState(tracker.targetState)
        } else if (layout.L == 2) {
          layout.D(tracker.targetState)
        }
      }
      else -> {
        val layout = target as TextInputLayout
        val clear = layout.c.g
        clear.performClick()
        clear.jumpDrawablesToCurrentState()
      }
    }
  }

  fun readInvalidatedIds(): Set<Int> {
    val invalidationTracker = target as InvalidationTracker
    val result = buildSet {
      // Column 0 of each row is read as an id. Duplicates collapse in the set.
      invalidationTracker.a.query(SqlQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;")).use { cursor ->
        while (cursor.moveToNext()) {
          add(cursor.getInt(0))
        }
      }
    }
    // The statement in h runs only when at least one id was read. A null h throws
    // IllegalStateException, which the caller in run() catches, logs and treats as no change.
    if (result.isNotEmpty()) {
      if (invalidationTracker.h == null) {
        throw IllegalStateException("Required value was null.")
      }
      val statement = invalidationTracker.h ?: throw IllegalArgumentException("Required value was null.")
      statement.executeUpdate()
    }
    return result
  }
}
