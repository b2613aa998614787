// Stand-in for Flutter's Android embedding (a method call handler); not Flutter's code.
package j5;

import a5.a_2;

import i5.k_2;

public interface n_2 {
    void t(a_2 call, k_2 result);
}
