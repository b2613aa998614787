/*
 * Pins down context behavior through toString, which lists elements oldest first in brackets, and
 * through identity checks where an existing object must come back. Each key is an anonymous class
 * instance, so it equals only itself.
 */
package app.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import androidx.datastore.preferences.protobuf.l1;

import o6.e1_2;

import org.junit.Test;

public class CoroutineContextTest {
    private static final Key ONE = new Key() { };
    private static final Key TWO = new Key() { };

    private static class Named extends AbstractContextElement {
        private final String name;

        Named(Key key, String name) {
            super(key);
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Uses the shared interceptor key, so a context can hold only one of these.
     */
    private static final class Interceptor extends Named implements ContinuationInterceptor {
        Interceptor() {
            super(ContinuationInterceptorKey.instance, "I");
        }
    }

    /**
     * Every instance gets a fresh key, so several can sit in one context.
     */
    private static final class ThreadState extends Named implements e1_2 {
        ThreadState(String name) {
            super(new Key() { }, name);
        }
    }

    private final Named a = new Named(ONE, "A");
    private final Named b = new Named(TWO, "B");
    private final Interceptor i = new Interceptor();

    @Test
    public void plusReplacesTheSameKeyAndKeepsTheInterceptorOutermost() {
        // a plus i plus b prints "[A, B, I]": the interceptor moves after b.
        assertEquals("[A, B, I]", a.plus(i).plus(b).toString());
        // Adding a to i still prints i last: "[A, I]".
        assertEquals("[A, I]", i.plus(a).toString());
        // A2 has a's key, so it drops A and is added last.
        assertEquals("[B, A2]", a.plus(b).plus(new Named(ONE, "A2")).toString());
        // Adding a again moves it after b but keeps it before I.
        assertEquals("[B, A, I]", a.plus(i).plus(b).plus(a).toString());
        assertSame(a, a.plus(EmptyCoroutineContext.instance));
    }

    @Test
    public void getAndMinusKeyWalkTheCombinedContext() {
        CoroutineContext all = a.plus(b).plus(i);
        assertSame(b, all.get(TWO));
        assertNull(all.get(new Key() { }));
        // Removing ONE from "[A, B, I]" leaves "[B, I]".
        assertEquals("[B, I]", all.minusKey(ONE).toString());
        assertSame(b, a.plus(b).minusKey(ONE));
        // A key that is absent returns the same instance.
        assertSame(all, all.minusKey(new Key() { }));
        assertSame(EmptyCoroutineContext.instance, a.minusKey(ONE));
    }

    @Test
    public void foldCountsAndFindsThreadContextElements() {
        ThreadState first = new ThreadState("T1");
        CoroutineContext all = a.plus(first).plus(new ThreadState("T2"));
        // With 5 the fold yields 3, one per element; with 6 it yields 2, the e1_2 elements only.
        assertEquals(3, all.fold(0, new ContextFunctions(5)));
        assertEquals(2, all.fold(0, new ContextFunctions(6)));
        // With 7 it returns the first e1_2 in fold order, T1.
        assertSame(first, all.fold(null, new ContextFunctions(7)));
    }

    @Test
    public void unpairedSurrogateNamesIndexAndLength() {
        // The message names both the index and the length.
        assertEquals("Unpaired surrogate at index 3 of 10", new l1(3, 10).getMessage());
    }
}
