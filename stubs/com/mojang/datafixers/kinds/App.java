// Stand-in for DataFixerUpper's App (DataFixerUpper is not served here): only what the mod calls.
package com.mojang.datafixers.kinds;

public interface App<F, A> {
}
