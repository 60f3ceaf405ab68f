package com.fennofen.mysingtel.ui.widgets.tooltip;

import java.util.ArrayList;
import java.util.List;

/**
 * Guide steps shown one after another: TourGuide.next() moves on. A step without an overlay of its
 * own gets the default one.
 */
public class Sequence {
  /** OverlayListener: a tap on the overlay runs the overlay's listener, which decides to move on. */
  public enum ContinueMethod { OverlayListener }

  final List<TourGuide> steps;
  final Overlay defaultOverlay;
  final ContinueMethod continueMethod;

  Sequence(SequenceBuilder builder) {
    steps = new ArrayList<>(builder.steps);
    defaultOverlay = builder.defaultOverlay;
    continueMethod = builder.continueMethod;
  }

  public static class SequenceBuilder {
    private final List<TourGuide> steps = new ArrayList<>();
    private Overlay defaultOverlay;
    private ContinueMethod continueMethod = ContinueMethod.OverlayListener;

    public SequenceBuilder add(TourGuide... guides) {
      for (TourGuide guide : guides) steps.add(guide);
      return this;
    }

    public SequenceBuilder setDefaultOverlay(Overlay overlay) { defaultOverlay = overlay; return this; }

    public SequenceBuilder setContinueMethod(ContinueMethod method) { continueMethod = method; return this; }

    public Sequence build() { return new Sequence(this); }
  }
}
