/*
 * A LinearSnapHelper that snaps a RecyclerView so that a child lines up with one edge, chosen by a
 * Gravity constant. findSnapView picks the child from how much of the edge item is visible, and
 * calculateDistanceToFinalSnap turns that choice into a scroll offset. A scroll listener added in
 * attachToRecyclerView reports the resting position to an OnSnapListener. The snapped flag links
 * the two parts: findSnapView raises it, and the listener uses it up once scrolling goes idle.
 */
package app.media;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.END;
import static android.view.Gravity.START;
import static android.view.Gravity.TOP;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSnapHelper;

import de.regiocast.barbaradio.R;

public class SpacingDecoration extends LinearSnapHelper
{
	
	/**
	 * Created lazily by the getters below from the first layout manager they receive, then reused
	 * after that.
	 */
	private OrientationHelper horizontalHelper;
	private OrientationHelper verticalHelper;
	
	private OnSnapListener snapListener;
	private RecyclerView.OnScrollListener scrollListener;
	private RecyclerView attachedView;
	/**
	 * On the horizontal axis only START aligns a child's start edge, and on the vertical axis only
	 * TOP does; every other accepted value aligns the end edge.
	 */
	private int gravity;
	/**
	 * When true, a snap still happens at the list boundary, where findStartView or findEndView
	 * would otherwise return null.
	 */
	private boolean snapLast;
	/**
	 * Set by findSnapView when it picks a view, and cleared on SETTLING and after each report.
	 */
	private boolean snapped;
	/**
	 * When true, swaps the start and end distance formulas and the visible-ratio formulas.
	 */
	private boolean reverseLayout;
	
	/**
	 * Receives the Integer tag stored on the RecyclerView under R.id.recycler_view_id, and the
	 * snapped adapter position.
	 */
	public interface OnSnapListener
	{
		
		void onSnap(int recyclerViewId, int position);
		
	}
	
	public SpacingDecoration( int gravity )
	{
		this ( gravity, false, null );
	}
	
	public SpacingDecoration( int gravity, boolean snapLast, OnSnapListener listener )
	{
		
		// Reports the snapped position once scrolling stops; this listener is attached in attachToRecyclerView
		scrollListener = new RecyclerView.OnScrollListener()
		{
			
			@Override
			public void onScrollStateChanged( RecyclerView recyclerView, int newState )
			{
				super.onScrollStateChanged( recyclerView, newState );
				
				// A new settle clears any earlier pick, so a report needs findSnapView to have
				// picked a view since the last time SETTLING began.
				if ( newState == RecyclerView.SCROLL_STATE_SETTLING )
				{
					snapped = false;
				}
				
				if ( newState == RecyclerView.SCROLL_STATE_IDLE && snapped && snapListener != null )
				{
					
					int snapPosition;
					
					snapPosition = findSnapPosition( recyclerView );
					
					if ( snapPosition != RecyclerView.NO_POSITION )
					{
						// The RecyclerView must carry an Integer tag under this id, because the
						// tag is cast and unboxed here.
						snapListener.onSnap( ( int ) recyclerView.getTag( R.id.recycler_view_id ), snapPosition );
					}
					
					// Cleared so that one snap is reported only once.
					snapped = false;
					
				}
				
			}
			
			
		};
		
		// Each constant is matched exactly, so a combined value such as START | TOP is rejected.
		if ( gravity != START && gravity != END && gravity != BOTTOM && gravity != TOP )
		{
			throw new IllegalArgumentException( "Invalid gravity value. Use START | END | BOTTOM | TOP constants" );
		}
		this.snapListener = listener;
		this.gravity = gravity;
		this.snapLast = snapLast;
		
	}
	
	@Override
	public void attachToRecyclerView( RecyclerView recyclerView ) throws IllegalStateException
	{
		// Compared by identity, so attaching the same view again does not add the listener twice;
		// passing null removes it from the previous view.
		if ( attachedView != recyclerView )
		{
			if ( attachedView != null )
			{
				attachedView.removeOnScrollListener( scrollListener );
			}
			if ( recyclerView != null )
			{
				recyclerView.addOnScrollListener( scrollListener );
			}
			attachedView = recyclerView;
		}
		// The base class handles its own attaching and detaching, and may throw the declared
		// IllegalStateException.
		super.attachToRecyclerView( recyclerView );
	}
	
	
	/**
	 * START and TOP read findFirstCompletelyVisibleItemPosition(), while END and BOTTOM read findLastCompletelyVisibleItemPosition(). Any other layout manager gives
	 * NO_POSITION.
	 */
	private int findSnapPosition( RecyclerView recyclerView )
	{
		
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		
		if ( !( layoutManager instanceof LinearLayoutManager ) )
		{
			return RecyclerView.NO_POSITION;
		}
		
		if ( gravity == START || gravity == TOP )
		{
			return ( ( LinearLayoutManager ) layoutManager ).findFirstCompletelyVisibleItemPosition();
		} else if ( gravity == END || gravity == BOTTOM )
		{
			return ( ( LinearLayoutManager ) layoutManager ).findLastCompletelyVisibleItemPosition();
		}
		
		// Not reached for any gravity value the constructor accepts.
		return RecyclerView.NO_POSITION;
		
	}
	
	
	private OrientationHelper getHorizontalHelper( RecyclerView.LayoutManager layoutManager )
	{
		
		if ( horizontalHelper == null )
		{
			horizontalHelper = OrientationHelper.createHorizontalHelper( layoutManager );
		}
		
		return horizontalHelper;
		
	}
	
	
	private OrientationHelper getVerticalHelper( RecyclerView.LayoutManager layoutManager )
	{
		
		if ( verticalHelper == null )
		{
			verticalHelper = OrientationHelper.createVerticalHelper( layoutManager );
		}
		
		return verticalHelper;
		
	}
	
	private int distanceToStart( View targetView, OrientationHelper helper, boolean recycled )
	{
		
		// The recycled flag stops the swap after one step, so with reverseLayout the two methods
		// trade formulas without recursing further.
		if ( reverseLayout && !recycled )
		{
			return distanceToEnd( targetView, helper, true );
		}
		
		// Positive when the child's end lies past the padded end edge: a padded end of 1000 and a
		// child end of 1080 give 80, the scroll needed to bring the two ends together.
		return helper.getDecoratedEnd( targetView ) - helper.getEndAfterPadding();
		
	}
	
	private int distanceToEnd( View targetView, OrientationHelper helper, boolean recycled )
	{
		
		if ( reverseLayout && !recycled )
		{
			return distanceToStart( targetView, helper, true );
		}
		
		// Child start minus padded start: a start padding of 16 and a child start of 40 give 24,
		// the scroll that aligns the child's start with the padded start.
		return helper.getDecoratedStart( targetView ) - helper.getStartAfterPadding();
		
	}
	
	
	@Override
	public int [] calculateDistanceToFinalSnap( RecyclerView.LayoutManager layoutManager, View targetView )
	{
		
		// Index 0 holds the horizontal scroll and index 1 the vertical one; an axis the layout
		// manager cannot scroll stays at 0.
		int [] out = new int [ 2 ];
		
		if ( layoutManager.canScrollHorizontally() )
		{
			if ( gravity == START )
			{
				out [ 0 ] = distanceToEnd( targetView, getHorizontalHelper( layoutManager ), false );
			} else
			{
				out [ 0 ] = distanceToStart( targetView, getHorizontalHelper( layoutManager ), false );
			}
		} else
		{
			out [ 0 ] = 0;
		}
		
		if ( layoutManager.canScrollVertically() )
		{
			if ( gravity == TOP )
			{
				out [ 1 ] = distanceToEnd( targetView, getVerticalHelper( layoutManager ), false );
			} else
			{
				out [ 1 ] = distanceToStart( targetView, getVerticalHelper( layoutManager ), false );
			}
		} else
		{
			out [ 1 ] = 0;
		}
		
		return out;
		
	}
	
	/**
	 * Returns the child at findLastVisibleItemPosition() if more than half of it is visible by the ratio below. Otherwise
	 * it returns the child before it, or null at the list start.
	 */
	private View findStartView( RecyclerView.LayoutManager layoutManager, OrientationHelper helper )
	{
		
		if ( layoutManager instanceof LinearLayoutManager )
		{
			
			int firstChild = ( ( LinearLayoutManager ) layoutManager ).findLastVisibleItemPosition();
			
			if ( firstChild == RecyclerView.NO_POSITION )
			{
				return null;
			}
			
			View child = layoutManager.findViewByPosition( firstChild );
			
			float visibleRatio;
			
			if ( reverseLayout )
			{
				// With reverseLayout, the visible part is measured from the child's end instead of
				// from the space left after its start.
				visibleRatio = ( float ) helper.getDecoratedEnd( child ) / helper.getDecoratedMeasurement( child );
			} else
			{
				// Gives the share of the child inside the space. A total of 1000, a child start of
				// 900 and a size of 150 give 100 / 150 = 0.67, so this child is picked. A start of
				// 950 gives 0.33, and the child before it is used instead.
				visibleRatio = ( float ) ( helper.getTotalSpace() - helper.getDecoratedStart( child ) ) / helper.getDecoratedMeasurement( child );
			}
			
			// True when position 0 is completely visible; the view is then snapped only if
			// snapLast is set.
			boolean endOfList = ( ( LinearLayoutManager ) layoutManager ).findFirstCompletelyVisibleItemPosition() == 0;
			
			if ( visibleRatio > 0.5f && !endOfList )
			{
				return child;
			} else if ( snapLast && endOfList )
			{
				return child;
			} else if ( endOfList )
			{
				return null;
			} else
			{
				return layoutManager.findViewByPosition( firstChild - 1 );
			}
			
		}
		
		return null;
		
	}
	
	private View findEndView( RecyclerView.LayoutManager layoutManager, OrientationHelper helper )
	{
		
		if ( layoutManager instanceof LinearLayoutManager )
		{
			
			// Mirrors findStartView: it uses findFirstVisibleItemPosition() for the view and compares findLastCompletelyVisibleItemPosition() with the last
			// adapter position.
			int lastChild = ( ( LinearLayoutManager ) layoutManager ).findFirstVisibleItemPosition();
			
			if ( lastChild == RecyclerView.NO_POSITION )
			{
				return null;
			}
			
			View child = layoutManager.findViewByPosition( lastChild );
			
			float visibleRatio;
			
			if ( reverseLayout )
			{
				visibleRatio = ( float ) ( helper.getTotalSpace() - helper.getDecoratedStart( child ) ) / helper.getDecoratedMeasurement( child );
			} else
			{
				// Gives the share of the child still visible. An end of 60 with a size of 150
				// gives 0.4, so the next child, lastChild + 1, is used. An end of 120 gives 0.8,
				// and this child is picked.
				visibleRatio = ( float ) helper.getDecoratedEnd( child ) / helper.getDecoratedMeasurement( child );
			}
			
			// Example: with getItemCount() of 10, lastItem holds when findLastCompletelyVisibleItemPosition() is 9.
			boolean lastItem = ( ( LinearLayoutManager ) layoutManager ).findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1;
			
			if ( visibleRatio > 0.5f && !lastItem )
			{
				return child;
			} else if ( snapLast && lastItem )
			{
				return child;
			} else if ( lastItem )
			{
				return null;
			} else
			{
				return layoutManager.findViewByPosition( lastChild + 1 );
			}
			
		}
		
		return null;
		
	}
	
	@Override
	public View findSnapView( RecyclerView.LayoutManager layoutManager )
	{
		
		View targetView = null;
		
		// Any other layout manager gets no snap view, which also clears snapped below.
		if ( layoutManager instanceof LinearLayoutManager )
		{
		
		// TOP and START look for the view through findEndView, while BOTTOM and END use
		// findStartView, each with the helper for its axis.
		if ( gravity == TOP )
		{
			targetView = findEndView( layoutManager, getVerticalHelper( layoutManager ) );
		} else if ( gravity == BOTTOM )
		{
			targetView = findStartView( layoutManager, getVerticalHelper( layoutManager ) );
		} else if ( gravity == START )
		{
			targetView = findEndView( layoutManager, getHorizontalHelper( layoutManager ) );
		} else if ( gravity == END )
		{
			targetView = findStartView( layoutManager, getHorizontalHelper( layoutManager ) );
		}
		
		}
		
		// Records for the scroll listener whether a snap target was chosen; a null result clears
		// the flag.
		snapped = targetView != null;
		
		return targetView;
		
	}
	
}
