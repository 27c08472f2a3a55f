package com.lorlenix.bumptech.glide;

import android.support.annotation.Nullable;
import android.widget.AbsListView;

import com.lorlenix.bumptech.glide.request.target.f;

import java.util.List;
import java.util.Queue;

/**
 * A scroll listener for {@link AbsListView} that preloads the items lying ahead of the
 * first visible item in the current scroll direction.
 */
public class ListPreloader<T> implements AbsListView.OnScrollListener {

	/**
	 * Supplies the model objects to preload and the request that loads each of them.
	 *
	 * @param <U> A specific type of model object (ie. Uri, Video, etc).
	 */
	public interface a<U> {
		/**
		 * Returns a list of items that should be preloaded for the item at position.
		 *
		 * @param position The position of the item for which the preloader should retrieve a list of items to preload.
		 */
		List<U> a(int position);

		/**
		 * Returns the {@link f_2} that should be started to load the item.
		 *
		 * @param item The specific item to load.
		 */
		f_2 a(U item);
	}


	/**
	 * Determines the dimensions to preload for a given item.
	 *
	 * @param <T> The type of item that the list contains.
	 */
	public interface b<T> {
		/**
		 * Return an array where the first position is the width to preload and the second position is the height to
		 * preload or null if we should skip preloading this item.
		 */
		@Nullable
		int[] a(T item, int adapterPosition, int itemPosition);
	}

	// Whether the last preload went forward.
	private boolean j;
	// First visible item at the previous scroll event.
	private int     h;
	// Total item count reported by the last scroll event.
	private int i;

	/**
	 * Keep track of the previous range to avoid double preload.
	 */
	// Start of the previous range.
	private int g;
	// End of the previous range.
	private int f;

	// Number of items to preload.
	private int                       a;
	// Pool of reusable preload targets.
	private c         b;
	// Provider of preload sizes.
	private b<T>    e;
	// Provider of preload models and requests.
	private a<T>   d;
	// Request manager used to clear placeholder targets.
	private i c;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Do nothing
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The count is stored before preloading so the range clamp uses the current adapter size.
		i = totalItemCount;

		// Forward preloading starts just past the last visible item. An unchanged first item
		// preloads nothing.
		if (firstVisibleItem > h) {
			a(firstVisibleItem + visibleItemCount, /*preloadForward=*/ true);
		} else if (firstVisibleItem < h) {
			a(firstVisibleItem, /*preloadForward=*/ false);
		}
		// This is updated only after preloading, so the next event compares against this one.
		h = firstVisibleItem;
	}

	// In case forward/backward direction, preload the list of items lying in the range
	// (first visible item, first + preloadAmount) / (first visible item, first - preloadAmount).
	private void a(int start, boolean preloadForward) {
		// Only a change of direction refills the pool with zero-size placeholder requests.
		if (j != preloadForward) {
			j = preloadForward;
			a();
		}

		// Example: start 10 with a = 5 gives end 15 forward, or end 5 backward.
		int end = start + (preloadForward ? a : -a);
		a(start, end);
	}

	private void a(int start, int end) {
		int min;
		int max;
		// Overlap with the previous range is skipped. Example: previous range [10,15) and a new
		// forward range 12 to 17 give min 15, so only 15 and 16 load.
		if (start < end) {
			min = Math.max(f, start);
			max = end;
		} else {
			min = end;
			max = Math.min(g, start);
		}

		// Don't load anything less than 0 or greater than the adapter's item count
		max = Math.min(i, max);
		// Both bounds are clamped to [0, item count]. If min ends up at or above max, neither loop
		// runs.
		min = Math.min(i, Math.max(0, min));

		if (start < end) {
			// This loop variable shadows the field i.
			for (int i = min; i < max; i++) {
				a(d.a(i), /*position=*/ i, /*isIncreasing=*/ true);
			}
		} else {
			// Backward ranges load nearest-first, from max - 1 down to min.
			for (int i = max - 1; i >= min; i--) {
				a(d.a(i), /*position=*/ i, /*isIncreasing=*/ false);
			}
		}

		// The clamped bounds are stored so the next call can skip what this one loaded.
		g = min;
		f = max;
	}

	private void a(List<T> items, int position, boolean isIncreasing) {
		int count = items.size();
		if (isIncreasing) {
			for (int i = 0; i < count; i++) {
				a(items.get(i), position, i);
			}
		} else {
			for (int i = count - 1; i >= 0; i--) {
				a(items.get(i), position, i);
			}
		}
	}

	private void a(T item, int position, int i) {
		int[] dimensions = e.a(item, position, i);
		// A null size array means this item is not preloaded.
		if (dimensions != null) {
			PreloadTarget targetForView = b.a(
					/*width=*/ dimensions[0],
					/*height=*/ dimensions[1]);
			d.a(item).a(targetForView);
		}
	}

	// Fill up our target pool with queued requests to clear as we swap in each item.
	private void a() {
		for (int i = 0; i < a; i++) {
			c.a(b.a(/*width=*/ 0, /*height=*/ 0));
		}
	}

	/**
	 * Empty target used to fill up the request manager with placeholder requests
	 * to clear as scrolling proceeds.
	 */
	private static class PreloadTarget extends com.lorlenix.bumptech.glide.request.target.a<Object> {
		// Height.
		int a;
		// Width.
		int b;

		PreloadTarget() {
		}

		@Override
		public void a(Object resource, com.lorlenix.bumptech.glide.request.a.b<? super Object> transition) {
			// do nothing
		}

		@Override
		public void a(f cb) {
			// The size callback receives the pooled width first, then the height.
			cb.a(b, a);
		}

		@Override
		public void removeCallback(f cb) {
			// never calls size callback, so do nothing
		}
	}

	// Round-robin pool of preload targets.
	private static final class c {


		private Queue<PreloadTarget> a;

		public PreloadTarget a(int width, int height) {
			// The head is moved to the tail, so targets rotate and a target's size is overwritten
			// when its turn comes round again.
			PreloadTarget result = a.poll();
			a.offer(result);

			result.b = width;
			result.a = height;
			return result;
		}
	}
}
