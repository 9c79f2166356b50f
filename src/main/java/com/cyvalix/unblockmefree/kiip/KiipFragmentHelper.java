/*
 * Queues Kiip poptarts and shows them one at a time. The head of the list stays in the queue while
 * it is on display, and its dismissal calls nextQueue, which removes it and shows the next one. A
 * poptart is shown either by its own dialog or as a notification drawn by the app through
 * KiipHelperListener; in the second case the host reports back through integratedOnShow,
 * integratedOnClick and integratedOnDismiss. A shared static queue, when set, takes precedence
 * over the per-instance queue. onAttach must run before anything can be shown, because both
 * display paths need an activity.
 */
package com.cyvalix.unblockmefree.kiip;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.kiip.sdk.Notification;
import me.kiip.sdk.Poptart;

public class KiipFragmentHelper {
	/**
	 * Implemented by the host to draw the notification itself; the helper calls show when it takes
	 * the queue head, and dismiss when the auto-dismiss timer fires, which happens on the timer's
	 * thread.
	 */
	public interface KiipHelperListener {
		/**
		 * Shows the notification of a poptart inside the app.
		 * 
		 * @param icon
		 *            The image to show
		 * @param title
		 *            The title
		 * @param message
		 *            The message
		 */
		public void showIntegratedNotification(String icon, String title, String message);

		/**
		 * Hides the notification shown inside the app.
		 */
		public void dismissIntegratedNotification();
	}

	private Activity mActivity;
	private LinkedList<Poptart> mQueue;
	private DialogInterface.OnShowListener mOnShowListener;
	private DialogInterface.OnDismissListener mOnDismissListener;

	/**
	 * When non-null, every helper instance uses this list in place of its own mQueue, so queued
	 * poptarts outlive any single helper.
	 */
	private static List<Poptart> sDefaultQueue;

	public static void setDefaultQueue(List<Poptart> sDefaultQueue) {
		KiipFragmentHelper.sDefaultQueue = sDefaultQueue;
	}

	public static List<Poptart> getDefaultQueue() {
		return sDefaultQueue;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
		mOnShowListener = onShowListener;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		mOnDismissListener = onDismissListener;
	}

	/**
	 * Starts true and no method changes it, so showNextPoptart always takes the integrated path
	 * and onStart and onStop skip their bodies.
	 */
	private boolean isIntegeredNotification = true;
	private KiipHelperListener mKiipHelperListener;
	/**
	 * Holds at most one pending auto-dismiss; integratedOnShow replaces it and integratedOnClick
	 * cancels it.
	 */
	private Timer integeredTimer = null;

	public void setListener(KiipHelperListener kiipHelperListener) {
		this.mKiipHelperListener = kiipHelperListener;
	}

	/**
	 * Tries the static queue, then the instance queue; if both are null it returns a new empty
	 * list that is not stored, so anything added to it is not kept.
	 */
	public List<Poptart> getQueue() {
		List<Poptart> queue = sDefaultQueue;
		if (queue == null) {
			queue = mQueue;
		}
		if (queue == null)
			queue = new LinkedList<Poptart>();
		return queue;
	}

	public void addAll(Collection<? extends Poptart> collection) {
		List<Poptart> queue = getQueue();
		queue.addAll(collection);
	}

	public void showPoptart(final Poptart poptart) {
		if (poptart == null)
			return;
		List<Poptart> queue = getQueue();
		synchronized (queue) {
			queue.add(poptart);
			// A size of 1 after the add means nothing was showing, so display starts now. With two
			// calls in a row, the first is shown and the second waits at index 1 until nextQueue.
			if (queue.size() == 1) {
				showNextPoptart(true);
			}
		}
	}

	private void showNextPoptart(boolean fading) {
		if (this.isIntegeredNotification) {
			showPoptartIntegrated(fading);
		} else {
			showPoptartDefault(fading);
		}
	}

	private void nextQueue(Poptart poptart, boolean fading) {
		List<Poptart> queue = getQueue();
		synchronized (queue) {
			if (mOnDismissListener != null) {
				mOnDismissListener.onDismiss(poptart);
			}
			// The dismissed poptart is always the head, so removing index 0 before showNextPoptart
			// makes the following one the head. On an empty queue the show methods do nothing.
			queue.remove(0);
			showNextPoptart(fading);
		}
	}

	private void showPoptartDefault(boolean fading) {
		List<Poptart> queue = getQueue();
		if (queue.size() > 0 && getActivity() != null) {
			final Poptart poptart = queue.get(0);
			if (mOnShowListener != null) {
				mOnShowListener.onShow(poptart);
			}
			// The activity's hash is the tag that lets onStart and onStop act only on a poptart
			// shown by this activity.
			poptart.setTag(getActivity().hashCode());
			poptart.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Poptart p = (Poptart) dialog;
					// The listener is cleared first so that a repeated dismiss cannot advance the
					// queue twice.
					p.setOnDismissListener(null);
					nextQueue(p, true);
				}
			});
			poptart.show(getActivity(), fading);
		}
	}

	/**
	 * Removes the poptart from the queue. If it is currently being shown, it
	 * will be dismissed.
	 * 
	 * @param poptart
	 */
	public void cancelPoptart(Poptart poptart) {
		List<Poptart> queue = getQueue();
		synchronized (queue) {
			int indexOf = queue.indexOf(poptart);
			// Index 0 is the one on display, so it is dismissed rather than removed, and its
			// dismiss listener removes it through nextQueue. An index of -1 is ignored.
			if (indexOf > 0) {
				queue.remove(indexOf);
			} else if (indexOf == 0) {
				queue.get(indexOf).dismiss();
			}
		}
	}

	private void pause(Poptart poptart) {
		// Removing the listener before cancelling keeps the poptart at the head, so a later
		// showNextPoptart shows it again.
		poptart.setOnDismissListener(null);
		poptart.cancel();
	}

	public void onAttach(Activity activity) {
		mActivity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (mQueue == null) {
			mQueue = new LinkedList<Poptart>();
		}
	}

	public void onStart() {
		if (!isIntegeredNotification) {
			List<Poptart> queue = getQueue();
			if (queue.size() > 0) {
				Poptart poptart = queue.get(0);
				Object tag = poptart.getTag();
				// If poptart is showing and was tagged with this activity.
				if (poptart.isShowing() && tag != null && tag.equals(getActivity().hashCode())) {
					pause(poptart);
				}
			}
			showNextPoptart(false);
		}
	}

	public void onStop() {
		if (!isIntegeredNotification) {
			List<Poptart> queue = getQueue();
			if (queue.size() > 0) {
				Poptart poptart = queue.get(0);
				Object tag = poptart.getTag();
				// If poptart was tagged with this activity.
				if (tag != null && tag.equals(getActivity().hashCode())) {
					pause(poptart);
				}
			}
		}
	}

	public void onDestroy() {
		// Only the instance queue is cleared; the static default queue keeps its items.
		mQueue.clear();
		mQueue = null;
	}

	public void onDetach() {
		mActivity = null;
	}

	/**
	 * Holds the head while its integrated notification is up; while it is non-null,
	 * showPoptartIntegrated does not start another one.
	 */
	private Poptart mIntegratedPoptart;

	private void showPoptartIntegrated(boolean fading) {
		List<Poptart> queue = getQueue();
		if (queue.size() > 0 && getActivity() != null) {
			if (mIntegratedPoptart == null) {
				if (mKiipHelperListener != null) {
					final Poptart poptart = queue.get(0);
					poptart.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							Poptart p = (Poptart) dialog;
							p.setOnDismissListener(null);
							nextQueue(p, true);
						}
					});

					// Title and message are read here because the notification is set to null on
					// the poptart right after.
					Notification notification = poptart.getNotification();

					String title = notification.getTitle();
					String message = notification.getMessage();

					poptart.setNotification(null);

					mIntegratedPoptart = poptart;
					mKiipHelperListener.showIntegratedNotification("", title, message);
				}
			}
		}
	}

	public void integratedOnShow() {
		if (mIntegratedPoptart == null || mKiipHelperListener == null)
			return;
		if (integeredTimer != null) {
			integeredTimer.cancel();
		}
		// Example: a show at 0 ms schedules a dismiss at 8000 ms. A second show at 3000 ms cancels
		// the first timer, so only the dismiss at 11000 ms happens.
		integeredTimer = new Timer();
		final Timer timer = integeredTimer;
		integeredTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mKiipHelperListener.dismissIntegratedNotification();
				// Ends the timer's thread, and clears the field only if no newer show replaced it.
				timer.cancel();
				if (integeredTimer == timer)
					integeredTimer = null;
			}
		}, 8000);
	}

	public void integratedOnClick() {
		if (integeredTimer != null) {
			integeredTimer.cancel();
			integeredTimer = null;
		}
		if (mIntegratedPoptart != null) {
			Poptart poptart = mIntegratedPoptart;
			mIntegratedPoptart = null;
			// The poptart is shown in full; its dismiss listener, set in showPoptartIntegrated,
			// then calls nextQueue.
			poptart.show(mActivity);
		}
	}

	public void integratedOnDismiss() {
		if (mIntegratedPoptart != null) {
			Poptart poptart = mIntegratedPoptart;
			mIntegratedPoptart = null;
			// This poptart was never shown as a dialog, so its dismiss listener will not fire, and
			// the queue is advanced here directly.
			nextQueue(poptart, true);
		}
	}
}
