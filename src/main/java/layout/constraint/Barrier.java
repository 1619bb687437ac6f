package layout.constraint;

import java.util.HashMap;

public class Barrier extends k_2 {
  // Side of the barrier: 0 and 1 horizontal, 2 and 3 vertical
  public int Q0 = 0;
  // Whether widgets that are gone are taken into account
  public boolean R0 = true;
  // Margin added to the barrier position
  public int S0 = 0;
  // Whether the barrier position has been computed
  public boolean T0 = false;

  @Override
  public boolean g() {
    return true;
  }

  @Override
  public void j(f_2 src, HashMap<f_2, f_2> map) {
    // T0 is not copied, so the copy recomputes its position.
    super.j(src, map);
    Barrier srcBarrier = (Barrier) src;

    Q0 = srcBarrier.Q0;
    R0 = srcBarrier.R0;
    S0 = srcBarrier.S0;
  }

  @Override
  public void f(t.c_2 system, boolean optimizeMode) {
    // Index order follows Q0: 0 to L, 1 to N, 2 to M, 3 to O.
    T[0] = L;
    T[2] = M;
    T[1] = N;
    T[3] = O;
    // Create a solver variable for every anchor
    for (d_2 anchor : T) {
      anchor.i = system.l(anchor);
    }
    // An out-of-range side still gets variables but no constraints.
    if (Q0 < 0 || Q0 >= 4) {
      return;
    }

    d_2 anchor = T[Q0];
    if (!T0) {
      b0();
    }
    // Position already resolved: both anchors on the axis are pinned and no widget constraints are
    // added. T0 is reset so the next pass resolves again.
    if (T0) {
      // Second pass, dimension
      T0 = false;
      if (Q0 == 0 || Q0 == 1) {
        system.e(L.i, c0);
        system.e(N.i, c0);
      } else if (Q0 == 2 || Q0 == 3) {
        system.e(M.i, d0);
        system.e(O.i, d0);
      }
      return;
    }

    // A stretched widget connected on both sides of the axis keeps strength 4.
    boolean dimensionOptimization = false;
    for (int i = 0; i < P0; i++) {
      f_2 widget = O0[i];
      if (R0 || widget.g()) {
        if (Q0 == 0 || Q0 == 1) {
          if (widget.q() == f_2.a_2.MATCH_CONSTRAINT) {
            if (widget.L.f != null && widget.N.f != null) {
              dimensionOptimization = true;
              break;
            }
          }
        } else {
          if (widget.x() == f_2.a_2.MATCH_CONSTRAINT) {
            if (widget.M.f != null && widget.O.f != null) {
              dimensionOptimization = true;
              break;
            }
          }
        }
      }
    }
    boolean barrierHasMinMax = false;
    if (L.g() || N.g()) {
      barrierHasMinMax = true;
    }
    boolean barrierHasMaxStart = false;
    if (M.g() || O.g()) {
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
    for (int i = 0; i < P0; i++) {
      f_2 widget = O0[i];
      if (R0 || widget.g()) {
        t.h_2 targetMin = system.l(widget.T[Q0]);
        widget.T[Q0].i = targetMin;

        int margin = 0;
        if (widget.T[Q0].f != null && widget.T[Q0].f.d == this) {
          margin = widget.T[Q0].g + margin;
        }
        // Sides 1 and 3 use offset S0 + margin; sides 0 and 2 use S0 - margin. With S0 = 8 and
        // margin = 4, that gives 12 and 4.
        if (Q0 != 0 && Q0 != 2) {
          t.b_2 row = system.m();
          t.h_2 slack = system.n();
          slack.m = 0;
          row.e(anchor.i, targetMin, slack, S0 + margin);
          system.c(row);
        } else {
          t.b_2 row = system.m();
          t.h_2 slack = system.n();
          slack.m = 0;
          row.f(anchor.i, targetMin, slack, S0 - margin);
          system.c(row);
        }
        system.d(anchor.i, targetMin, S0 + margin, weakness);
      }
    }
    // Holds the opposite anchor on the barrier (strength 8), then relates it to X's anchors with
    // strengths 4 and 0.
    if (Q0 == 0) {
      system.d(N.i, L.i, 0, 8);
      system.d(L.i, X.N.i, 0, 4);
      system.d(L.i, X.L.i, 0, 0);
    } else if (Q0 == 1) {
      system.d(L.i, N.i, 0, 8);
      system.d(L.i, X.L.i, 0, 4);
      system.d(L.i, X.N.i, 0, 0);
    } else if (Q0 == 2) {
      system.d(O.i, M.i, 0, 8);
      system.d(M.i, X.O.i, 0, 4);
      system.d(M.i, X.M.i, 0, 0);
    } else if (Q0 == 3) {
      system.d(M.i, O.i, 0, 8);
      system.d(M.i, X.M.i, 0, 4);
      system.d(M.i, X.O.i, 0, 0);
    }

  }

  @Override
  public String toString() {
    String result = "[Barrier] " + r0 + " {";
    for (int i = 0; i < P0; i++) {
      f_2 widget = O0[i];
      if (i > 0) {
        result += ", ";
      }
      result += "" + widget.r0;
    }
    result += "}";
    return result;
  }

  @Override
  public boolean H() {
    return T0;
  }

  @Override
  public boolean I() {
    return T0;
  }

  /**
   * Resolves directly only when every counted widget is resolved on the axis and there is at least
   * one widget. Left and top take the minimum edge; right and bottom take the maximum. Then S0 is
   * added. Left edges 10, 30, 20 with S0 = 5 give 15; as right edges, 35.
   */
  public boolean b0() {
    int wrapContentCount = 0;
    for (int i = 0; i < P0; i++) {
      f_2 widget = O0[i];
      if (R0 || widget.g()) {
        if ((Q0 == 0 || Q0 == 1) && !widget.H()) {
          wrapContentCount++;
        } else if ((Q0 == 2 || Q0 == 3) && !widget.I()) {
          wrapContentCount++;
        }
      }
    }
    boolean complete = wrapContentCount == 0 && P0 > 0;
    if (complete) {
      int centralPosition = 0;
      boolean firstValue = true;
      for (int i = 0; i < P0; i++) {
        f_2 widget = O0[i];
        if (R0 || widget.g()) {
          if (firstValue) {
            firstValue = false;
            if (Q0 == 0) {
              centralPosition = widget.m(d_2.a_2.LEFT).d();
            } else if (Q0 == 1) {
              centralPosition = widget.m(d_2.a_2.RIGHT).d();
            } else if (Q0 == 2) {
              centralPosition = widget.m(d_2.a_2.TOP).d();
            } else if (Q0 == 3) {
              centralPosition = widget.m(d_2.a_2.BOTTOM).d();
            }
          }
          if (Q0 == 0) {
            centralPosition = Math.min(centralPosition, widget.m(d_2.a_2.LEFT).d());
          } else if (Q0 == 1) {
            centralPosition = Math.max(centralPosition, widget.m(d_2.a_2.RIGHT).d());
          } else if (Q0 == 2) {
            centralPosition = Math.min(centralPosition, widget.m(d_2.a_2.TOP).d());
          } else if (Q0 == 3) {
            centralPosition = Math.max(centralPosition, widget.m(d_2.a_2.BOTTOM).d());
          }
        }

      }
      centralPosition += S0;
      if (Q0 == 0 || Q0 == 1) {
        // Both ends get the same value, so the barrier has no extent.
        Q(centralPosition, centralPosition);
      } else {
        R(centralPosition, centralPosition);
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
