/*
 * Places a layout barrier at the outermost edge of its referenced widgets on one side, offset by
 * mMargin. Only some widgets count: all of them when mAllowsGoneWidget is set, otherwise only
 * those whose allowedInBarrier returns true. Unless already resolved, addToSolver first calls
 * allSolved, which computes the position directly when every counted widget is resolved; in that
 * case addToSolver just pins both anchors there. Otherwise it adds inequalities keeping the
 * barrier past each edge, plus weighted equalities pulling it onto them and tying it to the
 * parent. mResolved carries the direct result into addToSolver, which clears it.
 */
package layout.constraint;

import androidx.constraintlayout.core.ArrayRow;
import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.SolverVariable;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.HelperWidget;

import java.util.HashMap;

public class Barrier extends HelperWidget {
  // Side of the barrier: 0 and 1 horizontal, 2 and 3 vertical
  public int mBarrierType = 0;
  // Whether widgets that are gone are taken into account
  public boolean mAllowsGoneWidget = true;
  // Margin added to the barrier position
  public int mMargin = 0;
  // Whether the barrier position has been computed
  public boolean mResolved = false;

  @Override
  public boolean allowedInBarrier() {
    return true;
  }

  @Override
  public void copy(ConstraintWidget src, HashMap<ConstraintWidget, ConstraintWidget> map) {
    // mResolved is not copied, so the copy recomputes its position.
    super.copy(src, map);
    Barrier srcBarrier = (Barrier) src;

    mBarrierType = srcBarrier.mBarrierType;
    mAllowsGoneWidget = srcBarrier.mAllowsGoneWidget;
    mMargin = srcBarrier.mMargin;
  }

  /**
   * Variables for all four anchors are created before the range check, so an out-of-range type
   * still registers them but adds no constraints.
   */
  @Override
  public void addToSolver(LinearSystem system, boolean optimizeMode) {
    // Index order follows mBarrierType: 0 to mLeft, 1 to mRight, 2 to mTop, 3 to mBottom.
    mListAnchors[0] = mLeft;
    mListAnchors[2] = mTop;
    mListAnchors[1] = mRight;
    mListAnchors[3] = mBottom;
    // Create a solver variable for every anchor
    for (ConstraintAnchor anchor : mListAnchors) {
      system.createObjectVariable(anchor);
    }
    if (mBarrierType < 0 || mBarrierType >= 4) {
      return;
    }

    ConstraintAnchor anchor = mListAnchors[mBarrierType];
    // May set final positions and mResolved, which the check just below reads.
    if (!mResolved) {
      allSolved();
    }
    // Position already resolved: both anchors on the axis are pinned and no widget constraints are
    // added. mResolved is reset so the next pass resolves again.
    if (mResolved) {
      // Second pass, dimension
      mResolved = false;
      if (mBarrierType == 0 || mBarrierType == 1) {
        system.addEquality(mLeft.getSolverVariable(), mX);
        system.addEquality(mRight.getSolverVariable(), mX);
      } else if (mBarrierType == 2 || mBarrierType == 3) {
        system.addEquality(mTop.getSolverVariable(), mY);
        system.addEquality(mBottom.getSolverVariable(), mY);
      }
      return;
    }

    // Set when a counted widget stretches on the barrier's axis with both of its sides connected;
    // that keeps weakness at 4.
    boolean dimensionOptimization = false;
    for (int i = 0; i < mWidgetsCount; i++) {
      ConstraintWidget widget = mWidgets[i];
      if (mAllowsGoneWidget || widget.allowedInBarrier()) {
        if (mBarrierType == 0 || mBarrierType == 1) {
          if (widget.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            if (widget.mLeft.mTarget != null && widget.mRight.mTarget != null) {
              dimensionOptimization = true;
              break;
            }
          }
        } else {
          if (widget.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            if (widget.mTop.mTarget != null && widget.mBottom.mTarget != null) {
              dimensionOptimization = true;
              break;
            }
          }
        }
      }
    }
    // barrierHasMinMax tracks centered dependents on the horizontal anchors and barrierHasMaxStart
    // on the vertical ones; applyWeak pairs each side with its own axis.
    boolean barrierHasMinMax = false;
    if (mLeft.hasCenteredDependents() || mRight.hasCenteredDependents()) {
      barrierHasMinMax = true;
    }
    boolean barrierHasMaxStart = false;
    if (mTop.hasCenteredDependents() || mBottom.hasCenteredDependents()) {
      barrierHasMaxStart = true;
    }
    // Example: type 1 with a centered dependent on mRight and no stretched widget gives weakness
    // 5; any stretched widget drops it to 4.
    boolean applyWeak = !dimensionOptimization
        && ((mBarrierType == 0 && barrierHasMinMax)
        || (mBarrierType == 2 && barrierHasMaxStart)
        || (mBarrierType == 1 && barrierHasMinMax)
        || (mBarrierType == 3 && barrierHasMaxStart));
    int weakness = 5;
    if (!applyWeak) {
      weakness = 4;
    }
    for (int i = 0; i < mWidgetsCount; i++) {
      ConstraintWidget widget = mWidgets[i];
      if (mAllowsGoneWidget || widget.allowedInBarrier()) {
        // The counted widget's anchor on the barrier's side.
        SolverVariable targetMin = system.createObjectVariable(widget.mListAnchors[mBarrierType]);

        int margin = 0;
        // Only a widget whose anchor on that side points at this barrier adds its own margin;
        // others use 0.
        if (widget.mListAnchors[mBarrierType].mTarget != null && widget.mListAnchors[mBarrierType].mTarget.mOwner == this) {
          margin = widget.mListAnchors[mBarrierType].mMargin + margin;
        }
        // Sides 1 and 3 use offset mMargin + margin; sides 0 and 2 use mMargin - margin. With
        // mMargin = 8 and margin = 4, that gives 12 and 4.
        if (mBarrierType != 0 && mBarrierType != 2) {
          // Requires the barrier anchor at or beyond the widget edge plus the offset.
          ArrayRow row = system.createRow();
          SolverVariable slack = system.createSlackVariable();
          slack.strength = 0;
          row.createRowGreaterThan(anchor.getSolverVariable(), targetMin, slack, mMargin + margin);
          system.addConstraint(row);
        } else {
          // Requires the barrier anchor at or before the widget edge plus the offset.
          ArrayRow row = system.createRow();
          SolverVariable slack = system.createSlackVariable();
          slack.strength = 0;
          row.createRowLowerThan(anchor.getSolverVariable(), targetMin, slack, mMargin - margin);
          system.addConstraint(row);
        }
        // Pulls the barrier toward each edge at strength weakness, while the inequalities keep it
        // from crossing any of them.
        system.addEquality(anchor.getSolverVariable(), targetMin, mMargin + margin, weakness);
      }
    }
    // Holds the opposite anchor on the barrier (strength 8), then relates it to the parent's
    // anchors with strengths 4 and 0.
    if (mBarrierType == 0) {
      system.addEquality(mRight.getSolverVariable(), mLeft.getSolverVariable(), 0, 8);
      system.addEquality(mLeft.getSolverVariable(), mParent.mRight.getSolverVariable(), 0, 4);
      system.addEquality(mLeft.getSolverVariable(), mParent.mLeft.getSolverVariable(), 0, 0);
    } else if (mBarrierType == 1) {
      system.addEquality(mLeft.getSolverVariable(), mRight.getSolverVariable(), 0, 8);
      system.addEquality(mLeft.getSolverVariable(), mParent.mLeft.getSolverVariable(), 0, 4);
      system.addEquality(mLeft.getSolverVariable(), mParent.mRight.getSolverVariable(), 0, 0);
    } else if (mBarrierType == 2) {
      system.addEquality(mBottom.getSolverVariable(), mTop.getSolverVariable(), 0, 8);
      system.addEquality(mTop.getSolverVariable(), mParent.mBottom.getSolverVariable(), 0, 4);
      system.addEquality(mTop.getSolverVariable(), mParent.mTop.getSolverVariable(), 0, 0);
    } else if (mBarrierType == 3) {
      system.addEquality(mTop.getSolverVariable(), mBottom.getSolverVariable(), 0, 8);
      system.addEquality(mTop.getSolverVariable(), mParent.mTop.getSolverVariable(), 0, 4);
      system.addEquality(mTop.getSolverVariable(), mParent.mBottom.getSolverVariable(), 0, 0);
    }

  }

  @Override
  public String toString() {
    // Lists every referenced widget's debug name, counted or not, for example "[Barrier] b {x,
    // y}".
    String result = "[Barrier] " + getDebugName() + " {";
    for (int i = 0; i < mWidgetsCount; i++) {
      ConstraintWidget widget = mWidgets[i];
      if (i > 0) {
        result += ", ";
      }
      result += "" + widget.getDebugName();
    }
    result += "}";
    return result;
  }

  @Override
  public boolean isResolvedHorizontally() {
    return mResolved;
  }

  @Override
  public boolean isResolvedVertically() {
    return mResolved;
  }

  /**
   * Resolves directly only when every counted widget is resolved on the axis and there is at least
   * one widget. Left and top take the minimum edge; right and bottom take the maximum. Then
   * mMargin is added. Left edges 10, 30, 20 with mMargin = 5 give 15; as right edges, 35.
   */
  public boolean allSolved() {
    // Counts the counted widgets still unresolved on the barrier's axis; any one of them blocks
    // direct resolution.
    int wrapContentCount = 0;
    for (int i = 0; i < mWidgetsCount; i++) {
      ConstraintWidget widget = mWidgets[i];
      if (mAllowsGoneWidget || widget.allowedInBarrier()) {
        if ((mBarrierType == 0 || mBarrierType == 1) && !widget.isResolvedHorizontally()) {
          wrapContentCount++;
        } else if ((mBarrierType == 2 || mBarrierType == 3) && !widget.isResolvedVertically()) {
          wrapContentCount++;
        }
      }
    }
    // When widgets are referenced but none is counted, complete is still true and the position is
    // just mMargin.
    boolean complete = wrapContentCount == 0 && mWidgetsCount > 0;
    if (complete) {
      int centralPosition = 0;
      boolean firstValue = true;
      for (int i = 0; i < mWidgetsCount; i++) {
        ConstraintWidget widget = mWidgets[i];
        if (mAllowsGoneWidget || widget.allowedInBarrier()) {
          // The first counted widget seeds the extreme, so the starting 0 never wins the min or
          // max.
          if (firstValue) {
            firstValue = false;
            if (mBarrierType == 0) {
              centralPosition = widget.getAnchor(ConstraintAnchor.Type.LEFT).getFinalValue();
            } else if (mBarrierType == 1) {
              centralPosition = widget.getAnchor(ConstraintAnchor.Type.RIGHT).getFinalValue();
            } else if (mBarrierType == 2) {
              centralPosition = widget.getAnchor(ConstraintAnchor.Type.TOP).getFinalValue();
            } else if (mBarrierType == 3) {
              centralPosition = widget.getAnchor(ConstraintAnchor.Type.BOTTOM).getFinalValue();
            }
          }
          if (mBarrierType == 0) {
            centralPosition = Math.min(centralPosition, widget.getAnchor(ConstraintAnchor.Type.LEFT).getFinalValue());
          } else if (mBarrierType == 1) {
            centralPosition = Math.max(centralPosition, widget.getAnchor(ConstraintAnchor.Type.RIGHT).getFinalValue());
          } else if (mBarrierType == 2) {
            centralPosition = Math.min(centralPosition, widget.getAnchor(ConstraintAnchor.Type.TOP).getFinalValue());
          } else if (mBarrierType == 3) {
            centralPosition = Math.max(centralPosition, widget.getAnchor(ConstraintAnchor.Type.BOTTOM).getFinalValue());
          }
        }

      }
      centralPosition += mMargin;
      if (mBarrierType == 0 || mBarrierType == 1) {
        // Start and end share one value, giving the barrier zero size on its axis.
        setFinalHorizontal(centralPosition, centralPosition);
      } else {
        setFinalVertical(centralPosition, centralPosition);
      }
      // Read and cleared by the next addToSolver call.
      mResolved = true;
    }
    return complete;
  }

  // 0 for a horizontal barrier, 1 for a vertical one, -1 for an unknown side
  public int getOrientation() {
    if (mBarrierType == 0 || mBarrierType == 1) {
      return 0;
    } else if (mBarrierType == 2 || mBarrierType == 3) {
      return 1;
    }
    return -1;
  }
}
