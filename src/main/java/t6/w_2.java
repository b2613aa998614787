package t6;

/** State of the thread-context elements while a context runs on a thread. */
public final class w_2 {
}
