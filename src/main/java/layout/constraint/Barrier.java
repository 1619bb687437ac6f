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
  public int Q0 = 0;
  // Whether widgets that are gone are taken into account
  public boolean R0 = true;
  // Margin added to the barrier position
  public int S0 = 0;
  // Whether the barrier position has been computed
  public boolean T0 = false;

  @Override
  public boolean allowedInBarrier() {
    return true;
  }

  @Override
  public void copy(ConstraintWidget src, HashMap<ConstraintWidget, ConstraintWidget> map) {
    // T0 is not copied, so the copy recomputes its position.
    super.copy(src, map);
    Barrier srcBarrier = (Barrier) src;

    Q0 = srcBarrier.Q0;
    R0 = srcBarrier.R0;
    S0 = srcBarrier.S0;
  }

  @Override
  public void addToSolver(LinearSystem system, boolean optimizeMode) {
    // Index order follows Q0: 0 to L, 1 to N, 2 to M, 3 to O.
    mListAnchors[0] = mLeft;
    mListAnchors[2] = mTop;
    mListAnchors[1] = mRight;
    mListAnchors[3] = mBottom;
    // Create a solver variable for every anchor
    for (ConstraintAnchor anchor : mListAnchors) {
      system.createObjectVariable(anchor);
    }
    // An out-of-range side still gets variables but no constraints.
    if (Q0 < 0 || Q0 >= 4) {
      return;
    }

    ConstraintAnchor anchor = mListAnchors[Q0];
    if (!T0) {
      b0();
    }
    // Position already resolved: both anchors on the axis are pinned and no widget constraints are
    // added. T0 is reset so the next pass resolves again.
    if (T0) {
      // Second pass, dimension
      T0 = false;
      if (Q0 == 0 || Q0 == 1) {
        system.addEquality(mLeft.getSolverVariable(), mX);
        system.addEquality(mRight.getSolverVariable(), mX);
      } else if (Q0 == 2 || Q0 == 3) {
        system.addEquality(mTop.getSolverVariable(), mY);
        system.addEquality(mBottom.getSolverVariable(), mY);
      }
      return;
    }

    // A stretched widget connected on both sides of the axis keeps strength 4.
    boolean dimensionOptimization = false;
    for (int i = 0; i < mWidgetsCount; i++) {
      ConstraintWidget widget = mWidgets[i];
      if (R0 || widget.allowedInBarrier()) {
        if (Q0 == 0 || Q0 == 1) {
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
    boolean barrierHasMinMax = false;
    if (mLeft.hasCenteredDependents() || mRight.hasCenteredDependents()) {
      barrierHasMinMax = true;
    }
    boolean barrierHasMaxStart = false;
    if (mTop.hasCenteredDependents() || mBottom.hasCenteredDependents()) {
      barrierHasMaxStart = true;
    }
    boolean applyWeak = !dimensionOptimization
        && ((Q0 == 0 && barrierHasMinMax)
        || (Q0 == 2 && barrierHasMaxStart)
        || (Q0 == 1 && barrierHasMinMax)
        || (Q0 == 3 && barrierHasMaxStart));
    int weakness = 5;
    if (!applyWeak) {
      weakness = 4;
    }
    for (int i = 0; i < mWidgetsCount; i++) {
      ConstraintWidget widget = mWidgets[i];
      if (R0 || widget.allowedInBarrier()) {
        SolverVariable targetMin = system.createObjectVariable(widget.mListAnchors[Q0]);

        int margin = 0;
        if (widget.mListAnchors[Q0].mTarget != null && widget.mListAnchors[Q0].mTarget.mOwner == this) {
          margin = widget.mListAnchors[Q0].mMargin + margin;
        }
        // Sides 1 and 3 use offset S0 + margin; sides 0 and 2 use S0 - margin. With S0 = 8 and
        // margin = 4, that gives 12 and 4.
        if (Q0 != 0 && Q0 != 2) {
          ArrayRow row = system.createRow();
          SolverVariable slack = system.createSlackVariable();
          slack.strength = 0;
          row.createRowGreaterThan(anchor.getSolverVariable(), targetMin, slack, S0 + margin);
          system.addConstraint(row);
        } else {
          ArrayRow row = system.createRow();
          SolverVariable slack = system.createSlackVariable();
          slack.strength = 0;
          row.createRowLowerThan(anchor.getSolverVariable(), targetMin, slack, S0 - margin);
          system.addConstraint(row);
        }
        system.addEquality(anchor.getSolverVariable(), targetMin, S0 + margin, weakness);
      }
    }
    // Holds the opposite anchor on the barrier (strength 8), then relates it to the parent's
    // anchors with strengths 4 and 0.
    if (Q0 == 0) {
      system.addEquality(mRight.getSolverVariable(), mLeft.getSolverVariable(), 0, 8);
      system.addEquality(mLeft.getSolverVariable(), mParent.mRight.getSolverVariable(), 0, 4);
      system.addEquality(mLeft.getSolverVariable(), mParent.mLeft.getSolverVariable(), 0, 0);
    } else if (Q0 == 1) {
      system.addEquality(mLeft.getSolverVariable(), mRight.getSolverVariable(), 0, 8);
      system.addEquality(mLeft.getSolverVariable(), mParent.mLeft.getSolverVariable(), 0, 4);
      system.addEquality(mLeft.getSolverVariable(), mParent.mRight.getSolverVariable(), 0, 0);
    } else if (Q0 == 2) {
      system.addEquality(mBottom.getSolverVariable(), mTop.getSolverVariable(), 0, 8);
      system.addEquality(mTop.getSolverVariable(), mParent.mBottom.getSolverVariable(), 0, 4);
      system.addEquality(mTop.getSolverVariable(), mParent.mTop.getSolverVariable(), 0, 0);
    } else if (Q0 == 3) {
      system.addEquality(mTop.getSolverVariable(), mBottom.getSolverVariable(), 0, 8);
      system.addEquality(mTop.getSolverVariable(), mParent.mTop.getSolverVariable(), 0, 4);
      system.addEquality(mTop.getSolverVariable(), mParent.mBottom.getSolverVariable(), 0, 0);
    }

  }

  @Override
  public String toString() {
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
    return T0;
  }

  @Override
  public boolean isResolvedVertically() {
    return T0;
  }

  /**
   * Resolves directly only when every counted widget is resolved on the axis and there is at least
   * one widget. Left and top take the minimum edge; right and bottom take the maximum. Then S0 is
   * added. Left edges 10, 30, 20 with S0 = 5 give 15; as right edges, 35.
   */
  public boolean b0() {
    int wrapContentCount = 0;
    for (int i = 0; i < mWidgetsCount; i++) {
      ConstraintWidget widget = mWidgets[i];
      if (R0 || widget.allowedInBarrier()) {
        if ((Q0 == 0 || Q0 == 1) && !widget.isResolvedHorizontally()) {
          wrapContentCount++;
        } else if ((Q0 == 2 || Q0 == 3) && !widget.isResolvedVertically()) {
          wrapContentCount++;
        }
      }
    }
    boolean complete = wrapContentCount == 0 && mWidgetsCount > 0;
    if (complete) {
      int centralPosition = 0;
      boolean firstValue = true;
      for (int i = 0; i < mWidgetsCount; i++) {
        ConstraintWidget widget = mWidgets[i];
        if (R0 || widget.allowedInBarrier()) {
          if (firstValue) {
            firstValue = false;
            if (Q0 == 0) {
              centralPosition = widget.getAnchor(ConstraintAnchor.Type.LEFT).getFinalValue();
            } else if (Q0 == 1) {
              centralPosition = widget.getAnchor(ConstraintAnchor.Type.RIGHT).getFinalValue();
            } else if (Q0 == 2) {
              centralPosition = widget.getAnchor(ConstraintAnchor.Type.TOP).getFinalValue();
            } else if (Q0 == 3) {
              centralPosition = widget.getAnchor(ConstraintAnchor.Type.BOTTOM).getFinalValue();
            }
          }
          if (Q0 == 0) {
            centralPosition = Math.min(centralPosition, widget.getAnchor(ConstraintAnchor.Type.LEFT).getFinalValue());
          } else if (Q0 == 1) {
            centralPosition = Math.max(centralPosition, widget.getAnchor(ConstraintAnchor.Type.RIGHT).getFinalValue());
          } else if (Q0 == 2) {
            centralPosition = Math.min(centralPosition, widget.getAnchor(ConstraintAnchor.Type.TOP).getFinalValue());
          } else if (Q0 == 3) {
            centralPosition = Math.max(centralPosition, widget.getAnchor(ConstraintAnchor.Type.BOTTOM).getFinalValue());
          }
        }

      }
      centralPosition += S0;
      if (Q0 == 0 || Q0 == 1) {
        // Both ends get the same value, so the barrier has no extent.
        setFinalHorizontal(centralPosition, centralPosition);
      } else {
        setFinalVertical(centralPosition, centralPosition);
      }
      T0 = true;
    }
    return complete;
  }

  // 0 for a horizontal barrier, 1 for a vertical one, -1 for an unknown side
  public int c0() {
    if (Q0 == 0 || Q0 == 1) {
      return 0;
    } else if (Q0 == 2 || Q0 == 3) {
      return 1;
    }
    return -1;
  }
}
