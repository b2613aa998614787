package o6;

import app.context.Element;

/** A context element that carries state into the thread that runs with the context. */
public interface e1_2 extends Element {
}
