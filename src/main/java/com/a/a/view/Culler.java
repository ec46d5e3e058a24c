/*
 * Walks a view tree without recursion, submits the shapes of views that pass frustum tests into
 * render bins and counts each submission. cull runs two passes that share the frustum and bins
 * fields. The scene root is tested against the camera frustum into one set of bins, then the
 * overlay root against the shadow frustum into another. When a child is classified fully inside,
 * that result can be passed down so its descendants skip their own bounds tests.
 */
package com.a.a.view;

import app.spatial.volume.Classifier;
import app.spatial.volume.Containment;
import app.spatial.volume.Frustum;
import com.lannonia.core.Scene;
import com.a.a.geometry.RenderState;
import com.lannonia.core.queue.RenderBins;

import java.util.Stack;

public class Culler {
    private Frustum frustum;
    private RenderBins bins;
    private int unculledCount;
    private boolean debug;

    // Explicit stacks for the iterative traversal.
    private Stack nodeStack;
    /**
     * Holds one Boolean for each entry in nodeStack. The two are pushed and popped together, so
     * each view comes off with the inside flag its parent chose for it.
     */
    private Stack flagStack;
    private Stack spareStack;

    public Culler() {
        this.nodeStack = new Stack();
        this.flagStack = new Stack();
        this.spareStack = new Stack();
        this.unculledCount = 0;
    }

    private void submit(RenderState state, RenderBins bins) {
        bins.submit(state, null, 0L);
    }

    private final void cullNode(final GLView node, final boolean flag) {
        Stack nodes = this.nodeStack;
        Stack flags = this.flagStack;

        nodes.push(node);
        flags.push(flag);

        // Children are pushed from last to first, so child 0 is popped next. The tree is therefore
        // visited depth-first in child order, and a view's own shapes are submitted before any
        // descendant's.
        while (!nodes.isEmpty()) {
            GLView view = (GLView) nodes.pop();
            boolean isInside = ((Boolean) flags.pop()).booleanValue();

            // A false result skips both this view's shapes and its whole subtree.
            if (!view.onHitTest(frustum, bins)) {
                continue;
            }

            // hasShape lets a view that has a shape opt out, as a ColoredBar does when its alpha
            // is zero.
            if (view.hasShape() && view.getShape() != null) {
                submit(view.getShape(), bins);
                unculledCount++;
            }

            if (view.getOverlayShape() != null && view.isShapeEnabled()) {
                submit(view.getOverlayShape(), bins);

                unculledCount++;
            }

            for (int i = view.getChildCount() - 1; i >= 0; i--) {
                final GLView child = view.getChild(i);

                // only visible children
                if (child.getVisibility() != 0) {
                    continue;
                }

                // world transform dirty
                if ((child.flags & 0x4000) == 0x4000) {
                    child.updateWorldTransform();
                }

                // bounds dirty
                if ((child.flags & 8) == 8) {
                    child.updateBounds();
                }

                final Containment test;
                {
                    if (isInside) {
                        test = Containment.INSIDE;
                    }
                    // views flagged 0x8000 are always treated as inside
                    else if ((child.flags & 0x8000) == 0x8000) {
                        test = Containment.INSIDE;
                    }
                    else {
                        // The transform and bounds were refreshed just above, so this test sees
                        // the child's current bounding box.
                        test = Classifier.classifyAabb(frustum, child.getBoundingBox());
                    }
                }

                switch (test) {
                    case INSIDE:
                        // A non-cached child passes true so its children skip classification; a
                        // cached child passes false so its children are tested again.
                        nodes.push(child);
                        flags.push(!child.isCached());

                        break;
                    case SPANNING:
                    case ENCLOSING:
                        // Partly inside: the child is kept, but each of its children is tested on
                        // its own.
                        nodes.push(child);
                        flags.push(false);

                        break;

                    case OUTSIDE:
                        if ((child.flags & 0x8000) == 0x8000) {
                            nodes.push(child);
                            flags.push(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public final int cull(Scene camera, RenderBins culledBins, RenderBins shadowBins, RootView scene) {
        // The count runs across both passes, so the result is the total number of shapes submitted
        // to both sets of bins.
        this.unculledCount = 0;

        if ((scene.flags & 0x4000) == 0x4000) {
            scene.updateWorldTransform();
        }

        this.frustum = camera.getFrustum();
        culledBins.clear();
        this.bins = culledBins;
        GLView sceneRoot = scene.updateMaterial();
        if ((sceneRoot.flags & 0x4000) == 0x4000) {
            sceneRoot.updateWorldTransform();
        }
        cullNode(sceneRoot, false);

        this.frustum = camera.getShadowFrustum();
        shadowBins.clear();
        this.bins = shadowBins;
        GLView overlayRoot = scene.onCleanStart();
        if ((overlayRoot.flags & 0x4000) == 0x4000) {
            overlayRoot.updateWorldTransform();
        }
        cullNode(overlayRoot, false);

        if (this.debug) {
            System.out.println("mUnculledShapesCount=" + this.unculledCount);
        }

        return this.unculledCount;
    }

}
