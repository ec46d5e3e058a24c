/*
 * Turns touch input into paging along one axis and, in horizontal mode, into vertical swipes.
 * onTouchIntercept records the down point and, once movement passes the touch slop, claims the
 * gesture as a page scroll (touchState 1) or a swipe (2 down, 3 up); handleTouch then feeds moves
 * to scrollBy and on release picks a target page or a swipe snap. updateScrollState, run on every
 * hit test, steps the Scroller, turns its position into a page offset for onOffsetChanged or a
 * swipe fraction for onScroll, and settles the scroll when the animation ends. Horizontal page n
 * sits at scrollX = -n*pageScale, vertical page n at scrollY = n*pageScale.
 */
package com.privodex.launcher.drag2;

import app.spatial.volume.Frustum;
import com.lannonia.core.queue.RenderBins;
import com.a.a.view.GLView;
import com.privodex.launcher.Launcher;
import com.privodex.launcher.LauncherApplication;

import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Handles the scrolling of multiple UI elements and/or pages.
 *
 */
public abstract class PagedView extends GLView {
	// 0 = rest, 1 = scrolling, 2 = swipe down, 3 = swipe up
	private int touchState = 0;
	/**
	 * Set by beginScrolling and cleared by endScrolling or a settled swipe, so onCleanStart and
	 * updateMaterial each fire once per scroll.
	 */
	protected boolean scrollStarted = false;
	protected boolean touchDisabled = false;
	protected boolean flingEnabled = true;
	protected boolean swipeInProgress = false;
	/**
	 * When true, scrollToPage does not clamp and a settled page scroll wraps currentPage back into
	 * [0, pageCount).
	 */
	protected boolean looping = false; // 是否可以无限左右滑动
	/**
	 * Set by startSwipeSnap; once the Scroller finishes, updateScrollState calls onSettled a
	 * single time and clears it.
	 */
	protected boolean needsSnap = false;
	protected boolean snapForward = false;
	protected boolean overScrollBounce = true;
	protected boolean directionLock = false;
	/**
	 * Scroller distance of one page; initScroller replaces it with the screen width.
	 * inversePageScale is its cached reciprocal, kept in step by setPageScale.
	 */
	protected int pageScale = 400;
	protected float inversePageScale = (1/(float)pageScale);
	/**
	 * Full travel of a swipe snap; scrollScale is its reciprocal, so a swipe scrollY of 200
	 * reaches onScroll as 0.5.
	 */
	protected int snapDistance = 400;
	protected float scrollScale = (1/(float)snapDistance);
	/**
	 * A fling changes page only if the finger ends more than this fraction of the screen from the
	 * down point, e.g. 108 px on a 1080 px wide screen.
	 */
	protected float pageSwipeRatio = 0.1f;
	/**
	 * A released swipe completes if it travelled more than snapDistance times this, 40 px with the
	 * defaults.
	 */
	protected float snapThresholdRatio = 0.1f;
	protected float edgeRatio  = 0.1f;
	/**
	 * Scales touchSlop for the cross-axis movement needed to start a swipe.
	 */
	protected float slopMultiplier = 1.0f;
	/**
	 * Page position as a float: 0 is the first page, -1 the second in horizontal mode, +1 the
	 * second in vertical mode.
	 */
	protected float currentOffset;
	/**
	 * Finger position at ACTION_DOWN, used for the page-swipe distance and the swipe release
	 * delta.
	 */
	protected float downX2;
	protected float downY2;
	/**
	 * Last finger position consumed; during intercept it stays at the down point, so slop is
	 * measured from there.
	 */
	protected float lastX;
	protected float lastY;
	protected float totalDeltaX;
	protected float totalDeltaY;
	/**
	 * Fractional part of the last move delta, added to the next move so sub-pixel motion is not
	 * lost.
	 */
	protected float residualDeltaX;
	protected float residualDeltaY;
	protected int touchSlop;
	protected int pagingTouchSlop;
	/**
	 * Velocities in px/s: above minFlingVelocity a release counts as a fling, at pageFlingVelocity
	 * it may skip pages, and each further velocityPerPage adds one page.
	 */
	protected int minFlingVelocity = 300;
	protected int pageFlingVelocity = 3000;
	protected int velocityPerPage = 1000;
	/**
	 * Last Scroller position taken in by updateScrollState; during a swipe scrollY holds the swipe
	 * travel instead of a page position.
	 */
	protected int scrollX = 0;
	protected int scrollY = 0;
	protected int maxFlingVelocity;
	protected int velocityX;
	protected int velocityY;
	protected int currentPage = 0;
	/**
	 * -100 means no page scroll is pending; otherwise the wrapped page scrollToPage is heading
	 * for.
	 */
	protected int targetPage = -100;
	/**
	 * Durations in ms: animDuration for page scrolls, snapDuration for swipe snaps.
	 */
	protected int animDuration = 1200;
	protected int snapDuration = 500;
	// 1 = horizontal, 2 = vertical
	protected int orientation = 1;
	/**
	 * Bit 1 allows a downward swipe; upward swipes are not checked against these flags.
	 */
	protected int swipeDirections;
	/**
	 * touchState (2 or 3) at release, handed to onSettled.
	 */
	protected int lastSwipeState;
	protected Scroller scroller;
	
	/**
	 * Obtained on the first tracked event and recycled at ACTION_UP or ACTION_CANCEL.
	 */
	private VelocityTracker velocityTracker;
	
	private static final String TAG = "GLPagedView";

	public PagedView(String name) {
		super(name);
		// A factor of 3 gives a strong ease-out, so page scrolls slow sharply near their target.
		initScroller(new DecelerateInterpolator(3f));
	}
	
	/**
	 * Reads slop and fling limits from the system ViewConfiguration and makes one page equal one
	 * screen width.
	 */
	private void initScroller(Interpolator interp) {
		LauncherApplication context = LauncherApplication.getInstance();
		ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        pagingTouchSlop = configuration.getScaledPagingTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		scroller = new Scroller(context, interp);
		setPageScale(Launcher.getScreenWidth());
	}
	
	/**
	 * Zeroes the axis across the paging direction in both the field and the Scroller's final
	 * position, so the next scroll does not animate back to the old swipe offset; also clears
	 * targetPage.
	 */
	private void clearSwipeState() {
		if(this.orientation == 1) {
			System.out.println("clear swipe data");
			scrollY = 0;
			scroller.setFinalY(scrollY);
		}else {
			scrollX = 0;
			scroller.setFinalX(scrollX);
		}
		targetPage = -100;
	}
	
	private void releaseVelocityTracker() {
		if(velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
	
	private void trackVelocity(MotionEvent ev) {
		if(velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}
	
	public abstract int getPageCount();
	
	public void disableTouch() {
		touchDisabled = true;
	}
	
	public void enableTouch() {
		touchDisabled = false;
	}
	
	/**
	 * Updates the current scroll state of the view.
	 */
	protected void updateScrollState() {
		// While the Scroller is animating, its current position is taken in and converted; once it
		// has finished, a pending swipe snap is settled first, otherwise a pending page scroll is
		// finalised. Each branch clears its own flag, so it runs once per animation.
		if(scroller.computeScrollOffset()) {
			if(this.orientation == 1) {
				// During a swipe only Y is forwarded, normalised by snapDistance.
				if(swipeInProgress) {
					if(scrollY != scroller.getCurrY()) {
						scrollY = scroller.getCurrY();
						onScroll(scrollY*scrollScale);
					}
				}else {
					if(scrollX != scroller.getCurrX()) {
						scrollX = scroller.getCurrX();
						// Converts pixels to pages, e.g. scrollX -800 with pageScale 400 gives -2.
						currentOffset = scrollX * inversePageScale;
						// Overscroll before the first page is halved with bounce (0.4 becomes
						// 0.2), else pinned at 0.
						if(currentOffset > 0) {
							if(overScrollBounce) {
								currentOffset *= 0.5f;
							}else {
								currentOffset = 0;
							}
						}
						int finalIndex = getPageCount() - 1;
						if(currentOffset < -finalIndex) {
							if(overScrollBounce) {
								// Overscroll past the last page is halved: with 4 pages,
								// finalIndex 3 and offset -3.6 become (3 - 3.6) * 0.5 - 3 = -3.3.
								currentOffset = (finalIndex + currentOffset) * 0.5f - finalIndex;
							}else {
								currentOffset = -finalIndex;
							}
						}
						// Truncates toward zero, so currentPage changes only once the offset fully
						// reaches the next page: -1.7 gives 1.
						currentPage = (int)Math.abs(currentOffset);
						onOffsetChanged(currentOffset);
					}
				}
			} else {
                if(scrollY != scroller.getCurrY()) {
                	scrollY = scroller.getCurrY();
                	currentOffset = scrollY*inversePageScale;
                	// In vertical mode currentPage is updated only while the offset lies strictly
                	// between 0 and pageCount.
                	if(currentOffset > 0 && currentOffset < getPageCount()) {
                		currentPage = (int)Math.abs(currentOffset);
                	}
                	onOffsetChanged(currentOffset);
                }
			}
			invalidate();
		}else if(needsSnap) {
			needsSnap = false;
			swipeInProgress = false;
			scrollStarted = false;
			onSettled(snapForward, lastSwipeState);
			// onSettled runs before the swipe axis is zeroed, so an override can still read the
			// final swipe position in scrollY.
			clearSwipeState();
		}else if(targetPage != -100) {
			targetPage = -100;
			// Rounds to the nearest page: an offset of -2.4 gives 2.
			currentPage = (int)(Math.abs(currentOffset) + 0.5f);
			// With looping, a positive offset means the view went before page 0, so the page turns
			// negative and wraps below: offset 1 becomes -1, then pageCount - 1.
			if(currentOffset > 0 && looping) {
				currentPage = -currentPage;
			}
			if(looping) {
				if(currentPage >= getPageCount()) {
					currentPage -= getPageCount();
				}else if(currentPage < 0) {
					currentPage += getPageCount();
				}
				// Moves the scroll position onto the wrapped page without animating; setting the
				// Scroller's final position as well stops the next step from jumping back. With 5
				// pages, page 5 becomes 0 and scrollX becomes 0.
				scrollX = -currentPage*pageScale;
				scroller.setFinalY(scrollY);
				scroller.setFinalX(scrollX);
			}
			// If a finger is already down again, endScrolling is held back and scrollStarted stays
			// set.
			if(touchState == 0) {
				endScrolling();
			}
		}
	}

	/**
	 * Recalculate scroll with respect to the current offset.
	 */
	public void refreshOffset() {
		onOffsetChanged(currentOffset);
	}
	
	/**
     * Gives any drawers, indicators, etc. an opportunity to handle
     * the end of the scroll.
     */
	protected void endScrolling() {
		if(scrollStarted) {
			scrollStarted = false;
			updateMaterial();
		}
	}

    /**
     * Gives any drawers, indicators, etc. an opportunity to handle
     * the start of the scroll.     
     */
	protected void beginScrolling() {
		if(!scrollStarted) {
			scrollStarted = true;
			onCleanStart();
		}
	}

    /**
     * Gets the currently selected page. 
     * 
     * @return the page index
     */
	public int getCurrentPage() {
		return currentPage;
	}
	
    /**
     * When idle, steps back from currentPage; while an animation runs, steps from targetPage so
     * repeated calls chain. With targetPage at -100 the check fails and nothing happens.
     */
    public void previousPage() {
        if (scroller.isFinished()) {
            if (currentPage > 0) {
                scrollToPage(currentPage - 1, animDuration);
            }
        } else if (targetPage > 0) {
            scrollToPage(targetPage - 1, animDuration);
        }
    }

    public void nextPage() {
        if (scroller.isFinished()) {
            if (currentPage < getPageCount() - 1) {
                scrollToPage(currentPage + 1, animDuration);
            }
        } else if (targetPage < getPageCount() - 1) {
            scrollToPage(targetPage + 1, animDuration);
        }
    }

	/**
	 * Turns the scroll position into a positive page distance, adds half a page and truncates,
	 * which rounds: scrollX -600 with pageScale 400 gives 600 + 200 = 800, so page 2.
	 */
	public void snapToNearestPage() {
		int tmp = orientation == 1 ? scrollX : -scrollY;
		float scrollOffset = - tmp + 0.5f * pageScale;
		scrollToPage((int) (scrollOffset * inversePageScale), animDuration);
	}

	/**
	 * Jumps, with no animation, to the pending target if there is one, else to the current page.
	 */
	public void reselectPage() {
		if (targetPage != -100) {
			setCurrentPage(targetPage);
		} else {
			setCurrentPage(currentPage);
		}
	}

	/**
	 * Moves only the Scroller's final position; scrollX and scrollY follow when updateScrollState
	 * reads the Scroller back. Y is capped at pageCount*pageScale (1200 for 3 pages of 400); X is
	 * left unclamped and its overscroll is damped in updateScrollState.
	 */
	public void scrollBy(float x, float y) {
		int rotXY = (int) (scrollY + y);
		int maxY = (getPageCount()) * pageScale;
		rotXY = (rotXY < maxY ? rotXY : maxY);
		scroller.setFinalX((int) (scrollX + x));
		scroller.setFinalY(rotXY);
		invalidate();
	}

	/**
     * Called at the end of snapping a swiped page, override for any actions
     * that happen after a swipe.  
     */
	protected void onSettled(boolean snapDown, int gesture) {}

    /**
     * User-defined behavior upon the end of the scroll,
     * by default nothing happens.
     */
	protected void updateMaterial() {}
    
    /**
     * User-define behavior upon the start of the scroll,
     * by default nothing happens.     
     */
	protected void onCleanStart() {}

    /**
     * Called whenever a swipe has started, override this to handle any actions
     * needed when a swipe starts.  By default nothing happens.
     * 
     * @param dir 2 = swipe down, 3 = swipe up
     */
	protected void onSwipeStarted(int dir) {}

    /**
     * Called whenever a new swipe scroll state is processed.
     * 
     * @param xRotation scaled swipe scroll offset
     */
	protected void onScroll(float xRotation) {}
	
    /**
     * Called whenever the scroll changes.
     * 
     * @param offset new offset
     */
	protected abstract void onOffsetChanged(float offset);
	
	@Override
	protected boolean onTouchIntercept(MotionEvent ev) {
		// While disabled, nothing is tracked and the gesture is never claimed.
		if(touchDisabled) {
			return false;
		}
		final int action = ev.getAction();
        // Every event, the down event included, goes into the tracker, so the release velocity
        // covers the whole gesture.
        trackVelocity(ev);
        float x = ev.getX();
        float y = ev.getY();
		switch(action) {
		    case MotionEvent.ACTION_DOWN: {
                // A new touch resets every position and accumulator from the previous gesture.
                downX2 = x;
                downY2 = y;
                lastX = x;
                lastY = y;
                totalDeltaX = 0.0f;
                totalDeltaY = 0.0f;
                residualDeltaX = 0f;
                residualDeltaY = 0f;
                touchState = 0;
                
                // If the running scroll still has at least touchSlop to travel, the touch catches
                // it and claims it at once as a page scroll; otherwise the animation is aborted
                // and the state waits for movement.
                final boolean finishedScrolling;
                if (orientation == 1) {
                	int tmp = Math.abs(scroller.getFinalX() - scroller.getCurrX());
                    finishedScrolling = scroller.isFinished() || 
                    		tmp < touchSlop;
                } else {
                	int tmp = Math.abs(scroller.getFinalY() - scroller.getCurrY());
                    finishedScrolling = scroller.isFinished() ||
                    		tmp < touchSlop;
                }
                if (finishedScrolling) {
                    touchState = 0;
                    scroller.abortAnimation();
                } else {
                	touchState = 1;
                }
                break;
			}
		    case MotionEvent.ACTION_MOVE: {
	            // Movement is measured from the down point, because lastX and lastY are not
	            // updated here.
	            if (touchState == 0) {
	            	int xMoved = (int) Math.abs(x - lastX);
                    int yMoved = (int) Math.abs(y - lastY);
                    boolean xMove = xMoved > touchSlop;
                    boolean yMove = yMoved > touchSlop;
                    if(xMove || yMove) {
                    	// With directionLock, movement mostly along the paging axis starts a
                    	// scroll. In horizontal mode, mostly vertical movement beyond
                    	// touchSlop*slopMultiplier starts a swipe instead: down (y grows) needs
                    	// bit 1 of swipeDirections, up needs no flag. In vertical mode, mostly
                    	// horizontal movement claims nothing.
                    	if(directionLock) {
                    		if(orientation == 1
                    				&& xMoved > yMoved) {
                    			touchState = 1;
                    		    beginScrolling();
                    		}else if(orientation == 2
                    				&& xMoved < yMoved) {
                    			touchState = 1;
                    		    beginScrolling();
                    		}else if(orientation == 1) {
                    			if(y - lastY > 0 && yMoved > touchSlop*slopMultiplier
                    					&& (swipeDirections & 1) == 1) {
                    				System.out.println("setSwipe true at down");
                    				swipeInProgress = true;
            						onSwipeStarted(2);
        							touchState = 2;
                    			}else if(y - lastY < 0 && yMoved > touchSlop*slopMultiplier){
                    				System.out.println("setSwipe true at up");
                    				swipeInProgress = true;
            						onSwipeStarted(3);
        							touchState = 3;
                    			}
                    		}
                    	}else {
                    		// Without the lock, any movement beyond the slop scrolls pages,
                    		// whatever its direction.
                    		touchState = 1;
                    		beginScrolling();
                    	}
                    }
	            }
	            break;
		    }
			default: {
			}
		}
		// The gesture is claimed once touchState leaves 0.
		return touchState != 0;
	}

	@Override
	protected boolean handleTouch(MotionEvent ev) {
		final int action = ev.getAction();
        trackVelocity(ev);
		switch(action) {
		    case MotionEvent.ACTION_UP: 
		    case MotionEvent.ACTION_CANCEL:{ 
		    	float x = ev.getX();
		    	float y = ev.getY();
		    	// 手指的平均速度，像素/秒
		        final VelocityTracker veloTracker = velocityTracker;
		        // Velocities are capped at maxFlingVelocity.
		        veloTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                final int velocityX = (int) veloTracker.getXVelocity();
                final int velocityY = (int) veloTracker.getYVelocity();
                // A page-scroll release counts as a fling only if the total travel exceeds 25 px,
                // the speed exceeds minFlingVelocity and the finger ended more than pageSwipeRatio
                // of the screen from the down point; otherwise the view snaps to the nearest page.
                if (touchState == 1) { 
                	this.velocityX = velocityX;
                	this.velocityY = velocityY;
                	totalDeltaX += Math.abs(lastX + residualDeltaX - x);
                	totalDeltaY += Math.abs(lastY + residualDeltaY - y);
                	int finalPage = currentPage;
                	boolean xMoved;
                	boolean fastFling;
                    boolean pageScrolled;
                    if (orientation == 1) {
                        xMoved = totalDeltaX > 25 && Math.abs(velocityX) > minFlingVelocity;
                        fastFling = Math.abs(velocityX) >= pageFlingVelocity && flingEnabled;
                        pageScrolled = Math.abs((int) (x - downX2)) > Launcher.getScreenWidth() * pageSwipeRatio;                       
                    } else {
                    	xMoved = totalDeltaY > 25 && Math.abs(velocityY) > minFlingVelocity;
                        fastFling = Math.abs(velocityY) >= pageFlingVelocity && flingEnabled;
                        pageScrolled = Math.abs((int) (y - downY2)) > Launcher.getScreenHeight() * pageSwipeRatio;        
                    }
                    float velo = orientation != 1 ? 
                			velocityY : velocityX;
                    
                    if(!pageScrolled) {
                    	xMoved = false;
                    }
                    // Positive velocity heads backward. During a backward drag currentPage has
                    // already been truncated to the lower page (offset -1.7 gives 1), so a plain
                    // fling ends with finalPage 0. A fast fling at 6000 gives (6000 - 3000) / 1000
                    // = 3, so -3 + 1 = -2 pages.
                    if(xMoved && velo > 0) {
                    	finalPage = -1;
                    	if(fastFling) {
                    		float tmp = Math.abs(velo - pageFlingVelocity);
                    		tmp /= velocityPerPage;
                    		finalPage = Math.min(-1, -(int) tmp);
                    	}
                    	finalPage += 1;
                    	// With looping at page 0 and the view dragged before the first page, one
                    	// more step back aims at page -1, which scrollToPage wraps.
                    	if(looping && currentPage == 0) {
                        	if (scrollY < 0 || scrollX > 0) {
                                --finalPage;
                            }
                        }
                    }else if(xMoved && velo < 0) {
                    	// Forward: currentPage is still the page being left, so one page ahead; a
                    	// fast fling at -6000 gives |3000 - 6000| / 1000 = 3 pages.
                    	finalPage = 1;
                    	if(fastFling) {
                    		float tmp = Math.abs(pageFlingVelocity + velo);
                    		tmp /= velocityPerPage;
                    		finalPage = Math.max(1, (int) tmp);
                    	}
                    }else {
                    	finalPage = 0;
                    }
                    // 滑动一定距离才会滚动到另一屏
                    if(xMoved) {
                    	// The target is clamped to [0, count-1], or to [-1, count] with looping so
                    	// one step past either end can wrap. With 5 looping pages, currentPage 1
                    	// and finalPage -3 become -2, giving page -1.
                    	int temp = getPageCount() - 1;
                    	if(looping) {
                    		temp += 1;
                    	}
                    	int min = looping ? -1 : 0;
                    	if(currentPage + finalPage > temp) {
                    		finalPage = temp - currentPage;
                    	}else if(currentPage + finalPage < min){
                    		finalPage = min - currentPage;
                    	}
                    	// A multi-page jump adds 500 ms per extra page: 3 pages take 1200 + 1000 =
                    	// 2200 ms.
                    	if(finalPage == 1 || finalPage == -1 || finalPage == 0) {
                    		scrollToPage(currentPage + finalPage, animDuration);
                    	}else {
                    		int temp1 = currentPage + finalPage;
                    		int temp2 = animDuration + (Math.abs(finalPage) - 1)*500;
                    		scrollToPage(temp1, temp2);
                    	}
                    }else {
                    	snapToNearestPage();
                    }              
                }else {
                	// Swipe release: delta is positive when the finger ended below the down point.
                	// Touch state 0 falls through and does nothing.
                	float delta = y - downY2;
                	lastSwipeState = touchState;
                	switch (touchState) {
		                case 3:
		                	// An up swipe completes if it is fast enough upward or dragged more
		                	// than snapDistance*snapThresholdRatio up; direction 1 sends scrollY
		                	// to +snapDistance, while a down swipe uses -1.
		                	boolean condition = -velocityY > minFlingVelocity || 
		                			-delta > snapDistance * snapThresholdRatio;
		                    startSwipeSnap(condition, snapDuration, 1); 
		                    break;
		                case 2:
		                	condition = velocityY > minFlingVelocity || 
		                			delta > snapDistance * snapThresholdRatio;
		                    startSwipeSnap(condition, snapDuration, -1);
		                    break;
		                default:
		                    break;
		            }
                }
				// Resets the state so the next ACTION_DOWN starts fresh, and frees the tracker.
				touchState = 0;
		        releaseVelocityTracker();
				break;
		    }
		    case MotionEvent.ACTION_MOVE: {
		    	float x = ev.getX();
		    	float y = ev.getY();
		    	if(touchState == 1) {
		    		if(orientation == 1) {
		    			// A horizontal delta is negated: a finger moving right raises scrollX,
		    			// toward the previous page.
		    			float delta = lastX + residualDeltaX - x;
		                totalDeltaX += Math.abs(delta);
		                // Moves under one pixel are not sent; their fraction is kept in the
		                // residual and added to the next delta.
		                if(Math.abs(delta) >= 1f) {
	                       scrollBy(-delta, 0f);
		                }
		                lastX = x;
                        residualDeltaX = delta - (int)delta;
		    		}else {
		    			float delta = lastY + residualDeltaY - y;
	    		        totalDeltaY += Math.abs(delta);
	    		        if(Math.abs(delta) >= 1f) {
	                       scrollBy(0f, delta);
	    		        }
		                lastY = y;
                        residualDeltaY = delta - (int)delta;
		    		}
		    	}else if(swipeInProgress && orientation == 1){
		    		float delta = lastY + residualDeltaY - y;
		    		totalDeltaY += Math.abs(delta);
	    		    if(Math.abs(delta) >= 1f) {
	                   scrollBy(0f, delta);
	    		    }
		            lastY = y;
                    residualDeltaY = delta - (int)delta;
		    	}
		        break;
		    }
		}
		// Every event is reported as handled.
		return true;
	}
	
    /**
     * Scrolls view to the given page.
     *
     * @param whichPage page to scroll to
     * @param duration duration of the scroll
     */
	public void scrollToPage(int whichPage, int duration) {
		// Without looping the page is clamped to [0, pageCount-1]. With looping, -1 and pageCount
		// pass through: targetPage wraps them (with 5 pages, -1 gives 4), but the scroll still
		// heads to the unwrapped position and updateScrollState moves it onto the wrapped page
		// afterward.
		int pageCount = getPageCount();
		if(!looping) {
			whichPage = Math.max(0, Math.min(whichPage, pageCount - 1));
		}
		targetPage = (whichPage + pageCount) % pageCount;
		if(this.scroller.isFinished()) {
		    this.scroller.abortAnimation();
		}
		if(orientation == 1) {
			// The scroll starts from the last position taken in, not from the Scroller's current
			// one; page 2 with pageScale 400 targets scrollX -800. setCurrentPage passes duration
			// 0.
			int delta = -(whichPage*pageScale) - scrollX;
			beginScrolling();
			scroller.startScroll(scrollX, 0, delta, 0, duration);
		} else {
			int delta = whichPage*pageScale - scrollY;
			beginScrolling();
			scroller.startScroll(0, scrollY, 0, delta, duration);
		}
		// Asks the renderer for a frame when one is attached.
		if(renderer != null) {
			renderer.requestRender();
		}
	}
	
    /**
     * Sets the duration of the swipe snap.
     * 
     * @param snapDuration duration of the snap
     */
	public void setPageCount(int snapDuration) {
		// Stored as snapDuration, which handleTouch passes to startSwipeSnap.
		this.snapDuration = snapDuration;
	}
	/**
     * Sets the allowed swipe directions as bit flags.
     * 
     * @param swipeDirections the swipe direction flags
     */
	public void scheduleLongPressCheck(int swipeDirections) {
		// Only bit 1 is read, in onTouchIntercept, where it gates downward swipes.
		this.swipeDirections = swipeDirections;
	}

    /**
     * Set the directional lock of the paged view.  If true, a move across the
     * paging direction starts a swipe instead of a page scroll.
     * 
     * @param noSwiping boolean to set the lock.
     */
	public void setDirectionLock(boolean noSwiping) {
		directionLock = noSwiping;
	}
	
	/**
	 * Animates only while touchState is still 2 or 3, which holds because handleTouch calls this
	 * before resetting the state. The target is ±snapDistance if snapDown, else 0: a down swipe
	 * released at scrollY -150 scrolls by -400 - (-150) = -250.
	 */
	protected void startSwipeSnap(boolean snapDown, int duration, int swipeDir) {
		snapForward = snapDown;
		if(touchState == 3 || touchState == 2) {
			needsSnap = true;
			int delta = (snapDown ? snapDistance : 0) * swipeDir;
			scroller.startScroll(scrollX, scrollY, 0, delta - scrollY, duration);
		}
        invalidate();
	}

    /**
     * Enables or disables flinging across several pages at once.
     * 
     * @param fling true to enable the fast fling, false otherwise
     */
	public void setFlingEnabled(boolean fling) {
		flingEnabled = fling;
	}

    /**
     * Sets the scroll distance of one page.
     * 
     * @param scrollScale the distance, must be greater than 0
     */
	public void setPageScale(int scrollScale) {
		// A non-positive scale would make inversePageScale infinite or negative, so it is logged
		// and the old value kept.
		if(scrollScale <= 0) {
			Log.e(TAG, "pageScrollScale must > 0");
		}else {
		    this.pageScale = scrollScale;
		    inversePageScale = 1/(float)scrollScale;
		}
	}

    /**
     * Sets the animation duration.  
     * 
     * @param animDuration the duration in ms
     */
	public void setAnimDuration(int animDuration) {
		this.animDuration = animDuration;
	}

    /**
     * Sets the current page.  
     * 
     * @param currentPage index of the current page
     */
	public void setCurrentPage(int currentPage) {
		// Out-of-range pages are ignored. Otherwise a zero-duration scroll is started and applied
		// at once by updateScrollState, without waiting for the next hit test.
		if(currentPage >= 0 && currentPage < getPageCount()) {
			this.currentPage = currentPage;
			scrollToPage(currentPage, 0);
			updateScrollState();
		}
	}

	@Override
	protected boolean onHitTest(Frustum frustum, RenderBins bins) {
		// Scrolling advances once per hit-test pass, before the children are tested.
		updateScrollState();
		return super.onHitTest(frustum, bins);
	}
}
