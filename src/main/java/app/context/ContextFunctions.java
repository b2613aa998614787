/*
 * Fold steps for CoroutineContext, chosen by kind: joining element strings, merging one element
 * into a context, counting, and searching for e1_2 elements. Each call receives the accumulator
 * and one element and returns the next accumulator.
 */
package app.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import o6.e1_2;

import t6.w_2;

/** Implementation of various fold operations for [CoroutineContext]. */
public final class ContextFunctions implements Function2<Object, Object, Object> {
    public final int kind;

    public ContextFunctions(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object acc, Object element) {
        switch (this.kind) {
            case 0: {
                String str = (String) acc;
                Element element2 = (Element) element;
                Intrinsics.checkNotNullParameter(str, "acc");
                Intrinsics.checkNotNullParameter(element2, "element");
                // The first element is written alone and later ones after ", ", so folding A then
                // B from "" gives "A, B".
                return str.length() == 0 ? element2.toString() : str + ", " + element2;
            }
            case 1: {
                CoroutineContext left = (CoroutineContext) acc;
                Element right = (Element) element;
                CoroutineContext result = right;
                Intrinsics.checkNotNullParameter(left, "acc");
                Intrinsics.checkNotNullParameter(result, "element");
                // Any element with the same key is removed first, so the new one replaces it
                // instead of being duplicated; if nothing is left, the element alone is the
                // result.
                CoroutineContext minusKey = left.minusKey(right.getKey());
                EmptyCoroutineContext emptyCoroutineContext = EmptyCoroutineContext.instance;
                if (minusKey != emptyCoroutineContext) {
                    ContinuationInterceptorKey continuationInterceptorKey = ContinuationInterceptorKey.instance;
                    // The interceptor is kept outermost: with acc holding X and interceptor I,
                    // adding Y gives CombinedContext(CombinedContext(X, Y), I); with acc holding
                    // only I, it gives CombinedContext(Y, I).
                    ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) minusKey.get(continuationInterceptorKey);
                    if (continuationInterceptor == null) {
                        result = new CombinedContext(minusKey, right);
                    } else {
                        CoroutineContext minusKey2 = minusKey.minusKey(continuationInterceptorKey);
                        if (minusKey2 == emptyCoroutineContext) {
                            result = new CombinedContext(result, continuationInterceptor);
                        } else {
                            result = new CombinedContext(new CombinedContext(minusKey2, right), continuationInterceptor);
                        }
                    }
                }
                return result;
            }
            case 2: {
                Boolean bool = (Boolean) acc;
                bool.booleanValue();
                return bool;
            }
            case 3:
                return ((CoroutineContext) acc).plus((Element) element);
            case 4:
                return ((CoroutineContext) acc).plus((Element) element);
            case 5: {
                // Adds one per element, so a fold starting from 0 returns the element count.
                int i = (Integer) acc;
                return Integer.valueOf(i + 1);
            }
            case 6: {
                Object acc2 = acc;
                Element element2 = (Element) element;
                // Elements other than e1_2 leave acc unchanged. For an e1_2 element, an Integer 0
                // in acc yields the element itself, an Integer 2 yields 3, and an acc that is not
                // an Integer yields 2.
                if (element2 instanceof e1_2) {
                    Integer num = (acc2 instanceof Integer) ? (Integer) acc2 : null;
                    int i2 = num != null ? num.intValue() : 1;
                    acc2 = i2 == 0 ? element2 : Integer.valueOf(i2 + 1);
                }
                return acc2;
            }
            case 7: {
                e1_2 acc3 = (e1_2) acc;
                Element element2 = (Element) element;
                // Keeps the first e1_2 met and ignores any later ones.
                if (acc3 == null) {
                    acc3 = element2 instanceof e1_2 ? (e1_2) element2 : null;
                }
                return acc3;
            }
            default: {
                w_2 obj = (w_2) acc;
                return obj;
            }
        }
    }
}
