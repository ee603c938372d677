/*
 * Keeps one composable lambda that draws OtherDevicesScreen at full size. The lambda is created
 * once when the class loads and is handed out through the INSTANCE singleton's getPreview.
 */
package com.talrirel.android.screens.otherDevices;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableSingletonsOtherDevicesScreen {
    /**
     * INSTANCE is the single object through which callers reach getPreview; the lambda itself is
     * held in a static field.
     */
    public static final ComposableSingletonsOtherDevicesScreen INSTANCE = new ComposableSingletonsOtherDevicesScreen();

    // Cached composable lambda that shows the other-devices screen filling all available space.
    private static Function2<Composer, Integer, Unit> preview = (Function2) ComposableLambdaKt.composableLambdaInstance(
            2084814618, false, (Function2<Composer, Integer, Unit>) (composer, changed) -> {
                // The body runs unless the low two bits of changed equal 2; otherwise the group is
                // skipped and the earlier output is kept.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Tracing work happens only while a trace is running, so ordinary composition
                    // pays for just this check.
                    if (ComposerKt.isTraceInProgress()) {
                        // Tracing start and end sit under the same check so each start gets a
                        // matching end.
                        ComposerKt.traceEventStart(2084814618, changed, -1,
                                "com.talrirel.android.screens.otherDevices.ComposableSingletonsOtherDevicesScreen.preview.<anonymous> (OtherDevicesScreen.kt:67)");
                    }
                    // A fill fraction of 1.0 gives the screen the full width and height.
                    OtherDevicesScreenKt.OtherDevicesScreen(SizeKt.fillMaxSize(Modifier.Companion, 1.0F), null, composer, 6, 2);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Even when it skips, the composer must move past this group so that the
                    // following groups line up with their saved slots.
                    composer.skipToGroupEnd();
                }
                // The lambda is typed as a Function2 returning Unit, so both branches end here by
                // returning the Unit instance.
                return Unit.INSTANCE;
            });

    /**
     * Every call returns the same cached lambda.
     */
    public final Function2<Composer, Integer, Unit> getPreview() {
        return preview;
    }
}
